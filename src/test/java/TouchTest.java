/*
 * Taps the left icon at the bottom to enter the game and the right one to return, then a bare
 * press on the right icon in the menu quits.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TouchTest {

    @Test
    public void eachIconDoesItsOwnAction() throws Exception {
        Phone.startToMenu("memory");
        MainScene scene = GameScreen.mainScene;

        Phone.tap(10, 310);
        Phone.await(() -> scene.state.isInGame());
        Phone.tap(230, 310);
        Phone.await(() -> !scene.state.isInGame());
        assertFalse(Phone.destroyed());
        Phone.display().pointerPressed(230, 310);
        Phone.await(Phone::destroyed);
    }
}
