/**
 * Holds screen size and timing as static values set once at class load: canvasWidth and
 * canvasHeight are parsed from the text on each side of an "x", both staying 0 if parsing fails,
 * and frameDelay is 10.
 */
public final class DisplaySettings {
    public static int canvasWidth = 0;
    public static int canvasHeight = 0;
    public static int tileWidth = 0;
    public static int tileHeight = 0;
    public static int frameDelay;

    static {
        String fullCanvasSize = "%display%";
        System.out.println("fullCanvasSize: " + fullCanvasSize);
        try {
            canvasWidth = Integer.parseInt(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x")));
            canvasHeight = Integer.parseInt(fullCanvasSize.substring(fullCanvasSize.indexOf("x") + 1));
        } catch (Exception e) { }
        
        frameDelay = 10;
    }
}
