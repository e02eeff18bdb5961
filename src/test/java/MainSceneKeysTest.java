/*
 * Walks the main scene with emulator key presses from level choice into the game, back to the
 * menu, and out of the MIDlet. It polls with await, since the events are handled on the emulator's
 * thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MainSceneKeysTest {
    private static final int RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

    @Test
    public void levelThenGameThenBackToMenuThenQuit() throws Exception {
        Phone.startToMenu("memory");
        MainScene scene = GameScreen.mainScene;
        assertFalse(scene.state.isInGame());

        Phone.press(RIGHT);
        Phone.await(() -> GameConfig.selectedLevel == 1);
        Phone.press(FIRE);
        Phone.await(() -> scene.state.isInGame());
        // The game shows the chosen level's decoration along the bottom of the screen.
        Image screen = Image.createImage(240, 320);
        // The scene paints onto an off-screen image the size of the 240 x 320 emulated screen.
        scene.paint(screen.getGraphics());
        assertEquals(pixel(ImageLoader.loadImage("/deco1-lvl2.png"), 0, 0), pixel(screen, 120, 319));

        Phone.press(RIGHT_SOFT);
        Phone.await(() -> !scene.state.isInGame());
        assertFalse(Phone.destroyed());
        // Only a press is sent, since MainScene quits from its key-pressed handler.
        Phone.display().keyPressed(RIGHT_SOFT);
        Phone.await(Phone::destroyed);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
