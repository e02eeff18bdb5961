/*
 * Runs the game on its own thread inside a full-screen canvas and hands each frame, paint and
 * input event to whatever scene the static field scene holds. The constructor starts the thread,
 * then creates KeyState, shows StartScene and loads saved globals. Each loop pass, while this
 * canvas is the current display, measures the time since the last pass, sleeps to hold about
 * frameMillis (20 ms at 50 fps), retries pending music changes and calls scene.update with the
 * elapsed milliseconds. Music follows the scene through updateMusic, which runs on showNotify and
 * through the retry counter that changeMusic sets.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas implements Runnable {
    static Thread gameThread;
    private static KeyState keys;
    private long frameCount;
    static MainScene mainScene;
    
    private static int targetFps = 50;
    private static int frameMillis = 1000 / targetFps;
    private static long lastTime = 0;
    private static long elapsed = 0;
    private static long frameBudget;
    private static long sleepDebt;
    
    static String label = "";
    static int sceneIndex = 0;
    static Scene scene;
    static int score = 0;
    
    private int pendingFrames;
    
    public GameScreen() {
        super(false);
        super.setFullScreenMode(true);

        gameThread = new Thread(this);
        gameThread.start();
        keys = new KeyState(this);
        
        scene = new StartScene(this);
        
        GlobalsStore.loadGlobals();
    }
    
    public final void run() {
        // The loop ends once gameThread refers to another thread, or to none after destroyApp.
        // Frames advance only while this canvas is displayed.
        while (gameThread == Thread.currentThread()) {
            if (Display.getDisplay(GameMidlet.instance).getCurrent() == this) {
                // lastTime starts at 0, so the first displayed pass sees the whole clock reading
                // as elapsed and the 500 ms check calls onHide; any later gap of 500 ms or more
                // does the same.
                elapsed = System.currentTimeMillis() - lastTime;
                if (elapsed >= 500L) {
                    scene.onHide();
                }
                
                lastTime = System.currentTimeMillis();
                // sleepDebt carries the shortfall between passes, and elapsed includes the
                // previous sleep, so the debt settles at 20 minus the work time. Example: debt 20
                // with 5 ms of work gives elapsed 25, budget -5 and debt 15, after which elapsed
                // stays at 20; work of 20 ms or more clamps the sleep to 0.
                frameBudget = frameMillis - elapsed;
                sleepDebt += frameBudget; // milliseconds
                if (sleepDebt < 0L) {
                    sleepDebt = 0L;
                }
                
                try {
                    Thread.sleep(sleepDebt);
                } catch (Throwable ignored) {}
                
                // For up to 50 passes after changeMusic, updateMusic is retried each pass until
                // isPlaying(0) reports player 0 active, which clears the counter.
                if (this.pendingFrames > 0) {
                    this.pendingFrames--;
                    if (!GameMidlet.soundPlayer.isPlaying(0)) {
                        updateMusic();
                    } else {
                        this.pendingFrames = 0;
                    }
                }
                
                if (scene != null) {
                    scene.update(elapsed);
                }
                frameCount++;
                Thread.yield();
            }
        }
    }
    
    public final void paint(Graphics g) {
        if (scene != null) {
            scene.paint(g);
        }
    }
    
    protected final void keyPressed(int keyCode) {
        // KeyState is updated before the scene hears the press, so the scene reads the new flags.
        keys.onKeyPressed(keyCode);
        if (scene != null) {
            scene.onKeyPressed();
        }
    }
    
    protected final void keyReleased(int keyCode) {
        // On release the scene runs first and still sees the key as held; KeyState clears it
        // afterwards.
        if (scene != null) {
            scene.onKeyReleased();
        }
        keys.onKeyReleased(keyCode);
    }
    
    protected final void pointerDragged(int x, int y) {
        if (scene != null) {
            scene.onPointerDragged(x, y);
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (scene != null) {
            scene.onPointerPressed(x, y);
        }
    }
    
    protected final void pointerReleased(int x, int y) {
        if (scene != null) {
            scene.onPointerReleased(x, y);
        }
    }
    
    /**
     * Only the main scene has music: the gameMusicIndex tune while in game, index 0 otherwise.
     */
    private static void updateMusic() {
        if (scene == mainScene) {
            if (mainScene.state.isInGame()) {
                GameMidlet.soundPlayer.play(GameMidlet.gameMusicIndex, -1);
            } else {
                GameMidlet.soundPlayer.play(0, -1);
            }
        }
    }
    
    /**
     * The scenes call this when the tune should change. SoundPlayer.play ignores any request while
     * a tune plays, so the current one is stopped, and the loop retries updateMusic until the
     * player reports playing.
     */
    void changeMusic() {
        GameMidlet.soundPlayer.stopAll();
        this.pendingFrames = 50;
    }
    
    protected final void showNotify() {
        updateMusic();
    }
    
    protected final void hideNotify() {
        try {
            GameMidlet.soundPlayer.stopAll();
            scene.onHide();
        } catch (Exception e) {}
    }
    
    protected final void sizeChanged(int newWidth, int newHeight) {
        if (DisplaySettings.canvasWidth == 0) {
            return;
        }
    }
}
