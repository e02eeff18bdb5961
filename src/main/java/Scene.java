/*
 * Callbacks GameScreen drives a scene through: per-frame update with elapsed milliseconds,
 * painting, key and pointer events, and onHide.
 */
import javax.microedition.lcdui.Graphics;

public interface Scene {
    void update(long deltaTime);
    void paint(Graphics g);
    void onKeyPressed();
    void onKeyReleased();
    void onPointerPressed(int x, int y);
    void onPointerReleased(int x, int y);
    void onPointerDragged(int x, int y);
    void onHide();
}
