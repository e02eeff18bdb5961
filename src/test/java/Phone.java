import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMidlet in MicroEmulator's Headless mode inside the test JVM, as the phone runs it, and
 * hands keys and taps to it through the emulator's display, whose events reach the game on the
 * emulator's own thread. Each test class gets a JVM of its own.
 */
final class Phone {

    interface Condition {
        boolean holds() throws Exception;
    }

    static void start(String rms) throws Exception {
        // rms is "memory" or "file"; RestartTest uses file so settings outlive the JVM. The 240 x
        // 320 screen matches the images the tests paint into.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "--resizableDevice", "240", "320", "GameMidlet"});
        // The MIDlet starts on another thread, so this polls until GameScreen is current and has a
        // scene.
        await(() -> GameScreen.scene != null && Display.getDisplay(GameMidlet.instance).getCurrent() instanceof GameScreen);
    }

    /**
     * Starts the MIDlet and waits past the splash for the main scene.
     */
    static void startToMenu(String rms) throws Exception {
        start(rms);
        // The null check stops two still-null fields from counting as equal.
        await(() -> GameScreen.scene != null && GameScreen.scene == GameScreen.mainScene);
    }

    static void await(Condition condition) throws Exception {
        // Ten seconds, polled every 20 ms; a condition still false then fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess();
    }

    static void press(int keyCode) {
        // A full press and release, so held flags do not stay set for the next step.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /**
     * The index of the tune whose player has started, or -1 when none plays.
     */
    static int tune() throws Exception {
        // Tunes play on channel 0 of activePlayers.
        Player active = ((Player[]) field("activePlayers").get(GameMidlet.soundPlayer))[0];
        if (active == null || active.getState() != Player.STARTED) {
            return -1;
        }
        // The index in players is the tune's load order.
        return Arrays.asList((Player[]) field("players").get(GameMidlet.soundPlayer)).indexOf(active);
    }

    static Field field(String name) throws Exception {
        Field field = SoundPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static boolean destroyed() {
        // The current MIDlet changes once GameMidlet has been destroyed.
        return MIDletBridge.getCurrentMIDlet() != GameMidlet.instance;
    }
}
