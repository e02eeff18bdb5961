import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Reads images from the jar. Both methods return null when the resource is missing or unreadable,
 * so optional art can be tested for null.
 */
public final class ImageLoader {

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            // Any exception, not only a missing file, gives null, so callers must check.
            return null;
        }
    }

    /**
     * Frames cut the image into columns x rows cells. For example, a 60 x 20 image with 3 columns
     * and 1 row gives 20 x 20 frames.
     */
    public static Sprite loadSprite(String path, int columns, int rows) {
        Image image = loadImage(path);
        if (image == null) {
            return null;
        }
        // Columns or rows of zero throw ArithmeticException here rather than returning null.
        return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
    }
}
