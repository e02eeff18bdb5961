import javax.microedition.lcdui.Graphics;

/**
 * GameScreen's first scene. Shows the splash for SPLASH_FRAMES frames, or until a key or tap skips
 * it, then drops the start art and hands over to a new MainScene.
 */
final class StartScene implements Scene {
    /**
     * 100 frames at 50 fps show the splash for about two seconds.
     */
    private static final int SPLASH_FRAMES = 100;
    private GameScreen screen;
    private int frameCount = 0;

    StartScene(GameScreen screen) {
        this.screen = screen;
    }

    public void update(long deltaTime) {
        // Pre-increment counts this frame first, so update 100 hands over and only 99 frames
        // repaint.
        if (++frameCount >= SPLASH_FRAMES) {
            showMainScene();
        } else {
            screen.repaint();
        }
    }

    public void paint(Graphics g) {
        GameGraphics.drawSplash(g);
    }

    public void onKeyPressed() {
        showMainScene();
    }

    public void onKeyReleased() {}

    public void onPointerPressed(int x, int y) {
        showMainScene();
    }

    public void onPointerReleased(int x, int y) {}

    public void onPointerDragged(int x, int y) {}

    public void onHide() {}

    /**
     * Synchronized, since the game loop and a key or tap may both ask; only the first hands over.
     */
    private synchronized void showMainScene() {
        // Once the scene has moved on, later calls do nothing.
        if (GameScreen.scene != this) {
            return;
        }
        // Menu art is dropped before MainScene is built, which loads its own images.
        GameGraphics.releaseMenuImages();
        GameScreen.mainScene = new MainScene(screen);
        // mainScene is set before scene, so anyone who sees the new scene also finds mainScene
        // set.
        GameScreen.scene = GameScreen.mainScene;
        screen.changeMusic();
        screen.repaint();
    }
}
