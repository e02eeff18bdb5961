import javax.microedition.lcdui.Graphics;

/**
 * The scene after the splash. state tells whether it shows the level menu or the game.
 */
final class MainScene implements Scene {
    private GameScreen screen;
    MainState state = new MainState();

    MainScene(GameScreen screen) {
        this.screen = screen;
        GameGraphics.loadPlayMenuImages();
        GameGraphics.loadDigitImages();
    }

    public void update(long deltaTime) {
        screen.repaint();
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, DisplaySettings.canvasWidth, DisplaySettings.canvasHeight);
        g.setColor(0);
        g.fillRect(0, 0, DisplaySettings.canvasWidth, DisplaySettings.canvasHeight);
    }

    public void onKeyPressed() {}

    public void onKeyReleased() {}

    public void onPointerPressed(int x, int y) {}

    public void onPointerReleased(int x, int y) {}

    public void onPointerDragged(int x, int y) {}

    public void onHide() {}
}
