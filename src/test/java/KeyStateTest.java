/*
 * Checks how KeyState turns key codes into direction bits in heldMask, the held flags, and the
 * fire and soft-key flags. It calls the handlers directly on one shared instance made over the
 * running GameScreen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * KeyState reads game actions from the phone's canvas, so it is made on the running GameScreen.
 */
public class KeyStateTest {
    private static KeyState keys;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start("memory");
        // The cast holds because start waits until the display's current screen is a GameScreen.
        keys = new KeyState((GameScreen) Phone.display().getCurrent());
    }

    @Test
    public void keypadDigitsAndGameActionsGiveDirectionsAndFire() {
        // Each pair is a key code and the heldMask bit it sets. A digit key and a negative code
        // give the same direction, as '4' and -3 both give 1.
        int[][] keyAndMask = {{'2', 8}, {'4', 1}, {'6', 2}, {'8', 4}, {-1, 8}, {-3, 1}, {-4, 2}, {-2, 4}};
        for (int[] pair : keyAndMask) {
            keys.onKeyPressed(pair[0]);
            assertEquals(pair[1], KeyState.heldMask);
            keys.onKeyReleased(pair[0]);
            assertEquals(0, KeyState.heldMask);
        }
        assertFalse(KeyState.upHeld || KeyState.leftHeld || KeyState.rightHeld || KeyState.downHeld);

        keys.onKeyPressed('5');
        assertTrue(KeyState.fireDown);
        keys.onKeyPressed(-5);
        assertTrue(KeyState.fireDown);
        assertFalse(KeyState.leftSoftKeyDown || KeyState.rightSoftKeyDown);
    }

    @Test
    public void softKeysAreNeitherDirectionNorFire() {
        keys.onKeyPressed(-6);
        assertTrue(KeyState.leftSoftKeyDown);
        assertFalse(KeyState.rightSoftKeyDown || KeyState.fireDown);
        keys.onKeyPressed(-7);
        assertTrue(KeyState.rightSoftKeyDown);
        // Pressing -7 clears the left soft flag, so these flags tell only the key pressed last.
        assertFalse(KeyState.leftSoftKeyDown);
        assertEquals(0, KeyState.heldMask);
    }

    @Test
    public void directionsHeldTogetherAreReleasedOneByOne() {
        keys.onKeyPressed('4');
        keys.onKeyPressed(-1);
        assertTrue(KeyState.leftHeld && KeyState.upHeld);
        keys.onKeyReleased('4');
        assertFalse(KeyState.leftHeld);
        assertTrue(KeyState.upHeld);
        keys.onKeyReleased(-1);
        assertFalse(KeyState.upHeld);
    }
}
