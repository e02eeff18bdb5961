/*
 * Follows the menu and game tunes through scene changes and through hiding and showing the screen,
 * then drives a SoundPlayer directly, reading its private fields by reflection.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MusicTest {
    private static final int FIRE = -5, RIGHT_SOFT = -7;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startToMenu("memory");
    }

    @Test
    public void tuneFollowsMenuAndGame() throws Exception {
        // Tune 0 plays in the menu and tune 1 in the game.
        Phone.await(() -> Phone.tune() == 0);
        Phone.press(FIRE);
        Phone.await(() -> Phone.tune() == 1);
        Phone.press(RIGHT_SOFT);
        Phone.await(() -> Phone.tune() == 0);
    }

    @Test
    public void hideStopsTheTuneAndShowStartsItAgain() throws Exception {
        Display display = Display.getDisplay(GameMidlet.instance);
        Displayable game = display.getCurrent();
        // Hidden while GameScreen still retries the tune, a frame already under way starts it again.
        Phone.await(() -> Phone.tune() == 0 && pendingFrames(game) == 0);
        display.setCurrent(new Form("call"));
        // A Form made current hides GameScreen, and -1 means no started player is active on the
        // first channel.
        Phone.await(() -> Phone.tune() == -1);
        display.setCurrent(game);
        Phone.await(() -> Phone.tune() == 0);
    }

    @Test
    public void aSecondChannelPlaysAOneShotAndAReloadPassesAFailedPath() throws Exception {
        SoundPlayer sounds = new SoundPlayer(2);
        String[] paths = {"/game.mid", "/menu.mid", "/missing.mid"};
        byte[] channels = {0, 1, 0};
        // Paths 0 and 2 share channel 0 and path 1 has channel 1, and the missing file is still
        // listed.
        sounds.load(paths, new byte[3], channels);
        assertTrue(sounds.play(1, 1));
        assertTrue(sounds.play(0, -1));
        assertTrue(sounds.isPlaying(1));
        assertFalse(sounds.isPlaying(2));
        Player effect = ((Player[]) Phone.field("players").get(sounds))[1];
        // The player started with play(1, 1) is awaited until CLOSED with no further call on the
        // SoundPlayer.
        Phone.await(() -> effect.getState() == Player.CLOSED);
        // Loading again over the closed player and the failed path passes as long as it throws
        // nothing.
        sounds.load(paths, new byte[3], channels);
    }

    private static int pendingFrames(Displayable screen) throws Exception {
        Field field = GameScreen.class.getDeclaredField("pendingFrames");
        field.setAccessible(true);
        return field.getInt(screen);
    }
}
