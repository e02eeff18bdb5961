/**
 * Holds mutable static menu state shared across the program: six upper-cased language labels,
 * three column x offsets, ten thresholds rising from 0 to 55, and the selected column, row, level
 * and page, all starting at 0.
 */
public final class GameConfig {

    public static String[] languageNames = {
        "English".toUpperCase(),
        "Deutsch".toUpperCase(),
        "Español".toUpperCase(),
        "Français".toUpperCase(),
        "Italiano".toUpperCase(),
        "Português".toUpperCase()
    };

    public static int[] columnXPositions = { 0, 150, 300 };

    public static int selectedColumn = 0;

    public static int selectedRow = 0;

    public static int[] levelThresholds = {
        0, 15, 20, 25, 30, 35, 40, 45, 50, 55
    };

    public static int selectedLevel = 0;

    public static int pageIndex = 0;
}
