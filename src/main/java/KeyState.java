/*
 * Turns key events from a Canvas into static flags the game reads. Direction keys, matched by
 * number keys 2, 4, 6 and 8 or by the canvas's game action, set and clear bits in heldMask (1
 * left, 2 right, 4 down, 8 up), so several directions can be held at once. Soft keys -6 and -7 and
 * fire (key 5 or the FIRE action) are reported only for the key in the latest event, and only
 * while keyHeld is true. The constructor resets the shared static state, and every event ends in
 * updateFlags.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyState {
    private Canvas canvas;
    /**
     * 9999 marks that no game action was looked up; every soft key event leaves it at this value.
     */
    static int gameAction = 9999;
    static boolean keyHeld = false;
    private static int lastKey = 0;
    static boolean leftSoftKeyDown, rightSoftKeyDown, fireDown, 
                    leftHeld, rightHeld, upHeld, downHeld;
    
    private static int leftSoftCode, rightSoftCode;
    private static int leftCode, rightCode, downCode, upCode, fireCode;
    
    static int heldMask = 0;

    KeyState(Canvas canvas) {
        this.canvas = canvas;
        gameAction = 9999;
        keyHeld = false;
        lastKey = 0;

        leftSoftCode = -6;
        rightSoftCode = -7;
        
        fireCode = Canvas.KEY_NUM5;
        leftCode = Canvas.KEY_NUM4;
        rightCode = Canvas.KEY_NUM6;
        downCode = Canvas.KEY_NUM8;
        upCode = Canvas.KEY_NUM2;
        
    }

    private static void updateFlags(int keyCode) {
        // Soft-key and fire flags depend on the key in this event, so pressing any other key
        // clears them; direction flags come from heldMask alone.
        leftSoftKeyDown = keyHeld && leftSoftCode == keyCode;
        rightSoftKeyDown = keyHeld && rightSoftCode == keyCode;
        fireDown = keyHeld && (keyCode == fireCode || gameAction == Canvas.FIRE);
        leftHeld = (heldMask & 1) != 0;
        rightHeld = (heldMask & 2) != 0;
        upHeld = (heldMask & 8) != 0;
        downHeld = (heldMask & 4) != 0;
    }

    public final void onKeyPressed(int keyCode) {
        keyHeld = true;
        lastKey = keyCode;
        gameAction = 9999;
        // Soft keys skip getGameAction, so they can never set a direction bit.
        if (lastKey != leftSoftCode && lastKey != rightSoftCode) {
            gameAction = canvas.getGameAction(lastKey);
        }

        if (keyCode == upCode || gameAction == Canvas.UP) {
            heldMask |= 8;
        }
        if (keyCode == leftCode || gameAction == Canvas.LEFT) {
            heldMask |= 1;
        }
        if (keyCode == rightCode || gameAction == Canvas.RIGHT) {
            heldMask |= 2;
        }
        if (keyCode == downCode || gameAction == Canvas.DOWN) {
            heldMask |= 4;
        }
        
        updateFlags(keyCode);
    }

    public final void onKeyReleased(int keyCode) {
        gameAction = 9999;
        if (leftSoftCode != keyCode && rightSoftCode != keyCode) {
            gameAction = canvas.getGameAction(keyCode);
        }

        // A release clears at most one direction bit, tried in the order up, left, right, down,
        // and resets keyHeld only when one of them matches.
        if (keyCode == upCode || gameAction == Canvas.UP) {
            heldMask &= ~8;
            keyHeld = false;
        } else if (keyCode == leftCode || gameAction == Canvas.LEFT) {
            heldMask &= ~1;
            keyHeld = false;
        } else if (keyCode == rightCode || gameAction == Canvas.RIGHT) {
            heldMask &= ~2;
            keyHeld = false;
        } else if (keyCode == downCode || gameAction == Canvas.DOWN) {
            heldMask &= ~4;
            keyHeld = false;
        }
        updateFlags(keyCode);
    }
}
