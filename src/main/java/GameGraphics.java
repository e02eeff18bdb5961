/*
 * Loads the game's images and sprites into static fields, with one loader per group (menu, play
 * menu, gameplay, level tiles and decorations, digit strips), and records their pixel sizes for
 * layout. The drawing helpers read those fields, so each loader must run before the draws that use
 * its images. Among the draw helpers, only the pillar, splash and header-text paths check for
 * null. Text display is a cycle: layoutText wraps and centres the lines, drawTextLines paints the
 * visible window from scrollLine, and the scroll methods move that window. setHeaderText likewise
 * sizes the bar that drawHeaderBar paints.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameGraphics {

    public static int activeIndex = 0;

    public static Sprite flagSprite;

    public static int flagWidth;

    public static int flagHeight;

    /**
     * Left and right caps of the header bar: the bar draws frame 0 before the fill tiles and frame
     * 1 after them.
     */
    private static Sprite cornerSprite;

    public static int cornerWidth;

    public static int cornerHeight;

    /**
     * Tile repeated between the header caps; its width is the divisor setHeaderText uses to turn
     * text width into a tile count.
     */
    private static Image cornerFillImage;

    private static int cornerFillWidth;

    public static int cornerFillHeight;

    public static Image selectorImage;

    public static Sprite soundSprite;

    public static int soundWidth;

    /**
     * Tiled across the full canvas width by drawWindowTopRow; window2Image is tiled the same way
     * by drawWindowBottomRow.
     */
    private static Image window1Image;

    private static Image window2Image;

    private static int window1Width;

    public static int window1Height;

    private static int window2Width;

    public static int window2Height;

    public static Image selectorBigImage;

    public static Image selectorSmallImage;

    public static Image playImage;

    public static int playWidth;

    public static int playHeight;

    public static Sprite menuButtonSprite;

    public static int menuButtonWidth;

    /**
     * Shared by both bottom-corner icons; each draw sets frame and position before painting, so
     * the sprite is left in the state of the last call.
     */
    private static Sprite iconSprite;

    private static int iconWidth;

    private static int iconHeight;

    /**
     * Top edge of the bottom icons, one eighth of an icon height above the bottom edge: canvas 320
     * and icon 32 give 320 - 32 - 4 = 284. Both hit tests accept any y from here down.
     */
    private static int iconY;

    /**
     * Gap between a bottom icon and the side edge, one eighth of the icon height.
     */
    private static int iconMargin;

    public static Sprite menuBigCharSprite;

    public static int menuBigCharWidth;

    public static int menuBigCharHeight;

    public static Image scoreImage;

    public static int scoreImageHeight;

    public static Sprite scoreSprite;

    public static int scoreSpriteWidth;

    public static int scoreSpriteHeight;

    private static Image pillarTopImage;

    private static Image pillarBodyImage;

    private static Image pillarBottomImage;

    public static int pillarWidth;

    /**
     * Width of the top pillar image, used by drawPillars as the upward step before its second top
     * draw.
     */
    private static int pillarStep;

    private static int pillarBottomHeight;

    public static Sprite boxSprite;

    private static int boxWidth;

    public static int boxHeight;

    public static int spacingX;

    public static int spacingY;

    public static Sprite vybuchSprite;

    /**
     * Half the frame width and height of vybuchSprite, set in loadLevelImages.
     */
    public static int vybuchHalfWidth;

    public static int vybuchHalfHeight;

    public static Image triangleImage;

    private static int triangleWidth;

    private static int triangleHeight;

    /**
     * Offset that centres triangleImage inside one box frame, for example (24 - 16) >> 1 = 4 for a
     * 24 px box and a 16 px triangle; triangleY does the same vertically.
     */
    public static int triangleX;

    public static int triangleY;

    public static Sprite snehSprite;

    public static Image plusImage;

    public static int plusWidth;

    public static Image bridgeImage;

    public static int bridgeWidth;

    public static int bridgeHeight;

    public static Sprite smallCharSprite;

    public static int smallCharWidth;

    public static int smallCharHeight;

    public static Sprite bigCharSprite;

    public static int bigCharWidth;

    public static int bigCharHeight;

    public static Image barImage;

    public static int barWidth;

    public static int barHeight;

    public static Image mouthImage;

    public static int mouthWidth;

    public static int mouthHeight;

    public static Sprite eyesSprite;

    public static int eyesWidth;

    public static Sprite dazdSprite;

    public static int dazdHeight;

    public static Image cloudImage;

    public static int cloudWidth;

    public static int cloudHeight;

    public static Image decoImage;

    public static int decoWidth;

    public static int decoHeight;

    public static Image deco2Image;

    public static int deco2Width;

    public static int deco2Height;

    public static Sprite deco3Sprite;

    public static int deco3Width;

    public static int deco3Height;

    public static Image deco4Image;

    public static Image deco5Image;

    public static Image deco6Image;

    public static Sprite arrowsSprite;

    public static int arrowsWidth;

    public static int arrowsHeight;

    public static Sprite levelBigSprite;

    public static int levelBigWidth;

    public static int levelBigHeight;

    public static Sprite levelSmallSprite;

    public static int levelSmallWidth;

    public static int levelSmallHeight;

    public static Sprite charSmallSprite;

    public static int charSmallWidth;

    public static int charSmallHeight;

    public static Image selectedImage;

    public static int selectedWidth;

    public static int selectedHeight;

    public static Image quitImage;

    public static Image goImage;

    public static int goWidth;

    public static int goHeight;

    public static Sprite stekSprite;

    /**
     * Running y cursor of drawPillars, moved upward between draws.
     */
    private static int pillarDrawY;

    private static Image splashImage;

    /**
     * Digit strips by size index; drawDigits treats each one as ten equal cells holding the digits
     * 0 to 9 in order.
     */
    public static Image[] digitImages = new Image[4];

    /**
     * Per size index, the width of one digit cell (strip width / 10) and the strip height.
     */
    public static int[][] digitSizes = new int[4][2];

    public static Image leftArrowImage;

    public static Image rightArrowImage;

    public static int rightArrowWidth;

    /**
     * Lines from the latest layoutText; lineX holds the matching centred x for each line.
     */
    private static Vector wrappedLines = new Vector();

    /**
     * layoutText writes one entry per wrapped line, so a text can wrap to at most 175 lines.
     */
    private static int[] lineX = new int[175];

    /**
     * Offset below the caller's base y that centres the visible lines vertically in the layout
     * area.
     */
    private static int textStartY;

    private static int lineCount;

    private static int textFontId;

    private static int currentLineY;

    private static int lineHeight;

    /**
     * Lines shown at once, never more than lineCount.
     */
    private static int visibleLineCount;

    /**
     * Index of the first shown line, kept between 0 and lineCount - visibleLineCount by the scroll
     * methods.
     */
    private static int scrollLine;

    /**
     * Reference position for scrollToward; a step happens once a new position is at least one
     * font-1 line height away from it.
     */
    private static int scrollTarget;

    private static String headerText;

    private static int headerTextX;

    private static int headerTextY;

    /**
     * Number of fill tiles drawn between the header caps, set by setHeaderText.
     */
    private static int headerTileCount;

    /**
     * Scratch values of drawDigits: the chosen digit's pixel offset in the strip and, below, its
     * cell index.
     */
    private static int digitOffset;

    private static int digitIndex;

    /**
     * Loads the menu assets and caches the sizes needed by the header bar and the window rows.
     * cornerFillWidth and the window widths are divisors in setHeaderText and in the row draws, so
     * this must run before them.
     */
    public static void loadMenuImages() {
        splashImage = ImageLoader.loadImage("/inl.png");
        flagSprite = ImageLoader.loadSprite("/vlajky.png", 6, 1);
        GameGraphics.flagWidth = GameGraphics.flagSprite.getWidth();
        GameGraphics.flagHeight = GameGraphics.flagSprite.getHeight();
        cornerSprite = ImageLoader.loadSprite("/menu-rohy-spr.png", 2, 1);
        cornerWidth = GameGraphics.cornerSprite.getWidth();
        cornerHeight = GameGraphics.cornerSprite.getHeight();
        cornerFillImage = ImageLoader.loadImage("/menu-rohy-vnutro.png");
        cornerFillWidth = GameGraphics.cornerFillImage.getWidth();
        cornerFillHeight = GameGraphics.cornerFillImage.getHeight();
        GameGraphics.selectorImage = ImageLoader.loadImage("/menu-selector.png");
        GameGraphics.selectorImage.getWidth();
        GameGraphics.selectorImage.getHeight();
        soundSprite = ImageLoader.loadSprite("/snd.png", 2, 1);
        GameGraphics.soundWidth = GameGraphics.soundSprite.getWidth();
        GameGraphics.soundSprite.getHeight();
        window1Image = ImageLoader.loadImage("/win1.png");
        window2Image = ImageLoader.loadImage("/win2.png");
        window1Width = window1Image.getWidth();
        window1Height = window1Image.getHeight();
        window2Width = window2Image.getWidth();
        window2Height = window2Image.getHeight();
        // Fonts load last; setHeaderText and layoutText measure with FontRegistry.
        FontRegistry.loadFonts();
    }

    /**
     * Drops the sound, flag and splash references and asks for a collection. Corner, fill and
     * window images stay, so header bars and window rows still draw, and drawSplash then paints
     * only the black fill.
     */
    public static void releaseMenuImages() {
        GameGraphics.soundSprite = null;
        GameGraphics.flagSprite = null;
        splashImage = null;
        System.gc();
    }

    /**
     * Loads the play-menu assets and derives the bottom-icon geometry from the icon frame height.
     * iconY is fixed by this call, from the canvas height at that moment.
     */
    public static void loadPlayMenuImages() {
        selectorBigImage = ImageLoader.loadImage("/menuSelB.png");
        selectorSmallImage = ImageLoader.loadImage("/menuSelS.png");
        playImage = ImageLoader.loadImage("/menu-play.png");
        playWidth = playImage.getWidth();
        playHeight = playImage.getHeight();
        menuButtonSprite = ImageLoader.loadSprite("/menu-butt.png", 5, 1);
        menuButtonWidth = menuButtonSprite.getWidth();
        GameGraphics.menuButtonSprite.getHeight();
        iconSprite = ImageLoader.loadSprite("/ikonky.png", 11, 1);
        iconWidth = GameGraphics.iconSprite.getWidth();
        iconHeight = GameGraphics.iconSprite.getHeight();
        menuBigCharSprite = ImageLoader.loadSprite("/menu-char-big.png", 10, 1);
        menuBigCharWidth = GameGraphics.menuBigCharSprite.getWidth();
        menuBigCharHeight = GameGraphics.menuBigCharSprite.getHeight();
        iconY = DisplaySettings.canvasHeight - iconHeight - (iconHeight >> 3);
        iconMargin = iconHeight >> 3;
    }

    /**
     * Loads the gameplay score, character, level-select, button and pillar assets. The pillar and
     * right-arrow images are checked for null; drawPillars skips drawing when the top pillar is
     * missing.
     */
    public static void loadGameplayImages() {
        scoreImage = ImageLoader.loadImage("/gameplay-score.png");
        GameGraphics.scoreImage.getWidth();
        scoreImageHeight = scoreImage.getHeight();
        scoreSprite = ImageLoader.loadSprite("/gameplay-score.png", 3, 1);
        scoreSpriteWidth = GameGraphics.scoreSprite.getWidth();
        scoreSpriteHeight = GameGraphics.scoreSprite.getHeight();
        smallCharSprite = ImageLoader.loadSprite("/characters-small.png", 10, 1);
        smallCharWidth = GameGraphics.smallCharSprite.getWidth();
        smallCharHeight = GameGraphics.smallCharSprite.getHeight();
        bigCharSprite = ImageLoader.loadSprite("/characters-big.png", 10, 1);
        bigCharWidth = GameGraphics.bigCharSprite.getWidth();
        bigCharHeight = GameGraphics.bigCharSprite.getHeight();
        barImage = ImageLoader.loadImage("/bar.png");
        barWidth = GameGraphics.barImage.getWidth();
        barHeight = GameGraphics.barImage.getHeight();
        mouthImage = ImageLoader.loadImage("/usta.png");
        mouthWidth = GameGraphics.mouthImage.getWidth();
        mouthHeight = GameGraphics.mouthImage.getHeight();
        eyesSprite = ImageLoader.loadSprite("/eyes-spr.png", 1, 2);
        eyesWidth = GameGraphics.eyesSprite.getWidth();
        GameGraphics.eyesSprite.getHeight();
        dazdSprite = ImageLoader.loadSprite("/dazd-spr4x.png", 4, 1);
        GameGraphics.dazdSprite.getWidth();
        dazdHeight = GameGraphics.dazdSprite.getHeight();
        levelBigSprite = ImageLoader.loadSprite("/menu-level-big.png", 3, 1);
        levelBigWidth = GameGraphics.levelBigSprite.getWidth();
        levelBigHeight = GameGraphics.levelBigSprite.getHeight();
        levelSmallSprite = ImageLoader.loadSprite("/menu-level-small.png", 3, 1);
        levelSmallWidth = GameGraphics.levelSmallSprite.getWidth();
        levelSmallHeight = GameGraphics.levelSmallSprite.getHeight();
        bridgeImage = ImageLoader.loadImage("/kladka.png");
        bridgeWidth = GameGraphics.bridgeImage.getWidth();
        bridgeHeight = GameGraphics.bridgeImage.getHeight();
        charSmallSprite = ImageLoader.loadSprite("/menu-char-small.png", 10, 1);
        charSmallWidth = GameGraphics.charSmallSprite.getWidth();
        charSmallHeight = GameGraphics.charSmallSprite.getHeight();
        selectedImage = ImageLoader.loadImage("/selected.png");
        selectedWidth = GameGraphics.selectedImage.getWidth();
        selectedHeight = GameGraphics.selectedImage.getHeight();
        quitImage = ImageLoader.loadImage("/quit.png");
        goImage = ImageLoader.loadImage("/go.png");
        goWidth = GameGraphics.goImage.getWidth();
        goHeight = GameGraphics.goImage.getHeight();
        stekSprite = ImageLoader.loadSprite("/stek1.png", 7, 1);
        ImageLoader.loadSprite("/stek2.png", 7, 1);
        GameGraphics.stekSprite.getWidth();
        GameGraphics.stekSprite.getHeight();
        pillarTopImage = ImageLoader.loadImage("/stlpik1.png");
        // Body, bottom and pillar sizes are loaded only when the top image exists, and the top
        // image is the one that drawPillars checks.
        if (pillarTopImage != null) {
            pillarBodyImage = ImageLoader.loadImage("/stlpik2.png");
            pillarBottomImage = ImageLoader.loadImage("/stlpik3.png");
            pillarWidth = GameGraphics.pillarTopImage.getWidth();
            pillarStep = pillarTopImage.getWidth();
            pillarBottomHeight = GameGraphics.pillarBottomImage.getHeight();
        }
        leftArrowImage = ImageLoader.loadImage("/left.png");
        rightArrowImage = ImageLoader.loadImage("/right.png");
        // Without the right arrow image, rightArrowWidth keeps its earlier value, which is 0 until
        // first set.
        if (rightArrowImage != null) {
            rightArrowWidth = GameGraphics.rightArrowImage.getWidth();
        }
    }

    /**
     * Paints a pillar upward from y with anchor 0, which MIDP treats as top-left. The top and body
     * both go at y, the top again pillarStep higher, and the bottom image pillarBottomHeight above
     * that. For y 200, step 10 and bottom height 6, the draws land at 200, 200, 190 and 184.
     */
    public static void drawPillars(Graphics graphics, int x, int y) {
        if (pillarTopImage == null) {
            return;
        }
        pillarDrawY = y;
        graphics.drawImage(pillarTopImage, x, pillarDrawY, 0);
        graphics.drawImage(pillarBodyImage, x, pillarDrawY, 0);
        pillarDrawY -= pillarStep;
        graphics.drawImage(pillarTopImage, x, pillarDrawY, 0);
        pillarDrawY -= pillarBottomHeight;
        graphics.drawImage(pillarBottomImage, x, pillarDrawY, 0);
    }

    /**
     * Loads the tile, effect and snow sprites for a level, sets the DisplaySettings tile size to
     * the box frame size, then loads the per-level decorations. levelIndex is zero-based: index 0
     * reads the lvl1 files.
     */
    public static void loadLevelImages(int levelIndex) {
        boxSprite = ImageLoader.loadSprite("/box.png", 4, 1);
        boxWidth = GameGraphics.boxSprite.getWidth();
        boxHeight = GameGraphics.boxSprite.getHeight();
        triangleImage = ImageLoader.loadImage("/triang.png");
        triangleWidth = GameGraphics.triangleImage.getWidth();
        triangleHeight = GameGraphics.triangleImage.getHeight();
        // Shift binds looser than minus, so this is (boxWidth - triangleWidth) halved.
        triangleX = boxWidth - triangleWidth >> 1;
        triangleY = boxHeight - triangleHeight >> 1;
        decoImage = ImageLoader.loadImage("/deco1-lvl" + (levelIndex + 1) + ".png");
        decoWidth = GameGraphics.decoImage.getWidth();
        decoHeight = GameGraphics.decoImage.getHeight();
        cloudImage = ImageLoader.loadImage("/cloud1.png");
        cloudWidth = GameGraphics.cloudImage.getWidth();
        cloudHeight = GameGraphics.cloudImage.getHeight();
        arrowsSprite = ImageLoader.loadSprite("/arrows.png", 2, 1);
        arrowsWidth = GameGraphics.arrowsSprite.getWidth();
        arrowsHeight = GameGraphics.arrowsSprite.getHeight();
        vybuchSprite = ImageLoader.loadSprite("/vybuch-2.png", 4, 1);
        vybuchHalfWidth = GameGraphics.vybuchSprite.getWidth() >> 1;
        vybuchHalfHeight = GameGraphics.vybuchSprite.getHeight() >> 1;
        snehSprite = ImageLoader.loadSprite("/sneh-lvl2.png", 2, 1);
        DisplaySettings.tileWidth = boxWidth;
        DisplaySettings.tileHeight = boxHeight;
        loadLevelDecorations(levelIndex);
    }

    /**
     * Loads the six decoration assets for a zero-based level. The deco1 size is read without a
     * check. The deco2 and deco3 sizes update only when those assets load, so a missing one leaves
     * the previous level's sizes in place.
     */
    public static void loadLevelDecorations(int levelIndex) {
        decoImage = ImageLoader.loadImage("/deco1-lvl" + (levelIndex + 1) + ".png");
        decoWidth = GameGraphics.decoImage.getWidth();
        decoHeight = GameGraphics.decoImage.getHeight();
        deco2Image = ImageLoader.loadImage("/deco2-lvl" + (levelIndex + 1) + ".png");
        if (deco2Image != null) {
            deco2Width = GameGraphics.deco2Image.getWidth();
            deco2Height = GameGraphics.deco2Image.getHeight();
        }
        deco3Sprite = ImageLoader.loadSprite("/deco3-lvl" + (levelIndex + 1) + ".png", 5, 1);
        if (deco3Sprite != null) {
            deco3Width = GameGraphics.deco3Sprite.getWidth();
            deco3Height = GameGraphics.deco3Sprite.getHeight();
        }
        deco4Image = ImageLoader.loadImage("/deco4-lvl" + (levelIndex + 1) + ".png");
        deco5Image = ImageLoader.loadImage("/deco5-lvl" + (levelIndex + 1) + ".png");
        deco6Image = ImageLoader.loadImage("/deco6-lvl" + (levelIndex + 1) + ".png");
    }

    /**
     * Tiles window1Image from x 0 at the given y. The extra tile covers a remainder: canvas 240
     * and tile 50 give 240 / 50 + 1 = 5 tiles, reaching 250.
     */
    static void drawWindowTopRow(Graphics graphics, int y) {
        int tileCount = DisplaySettings.canvasWidth / window1Width + 1;
        for (int i = 0; i < tileCount; i++) {
            graphics.drawImage(window1Image, i * window1Width, y, 0);
        }
    }

    /**
     * Same tiling with window2Image; when the width divides evenly, the extra tile starts exactly
     * at the right edge and falls outside the canvas.
     */
    static void drawWindowBottomRow(Graphics graphics, int y) {
        int tileCount = DisplaySettings.canvasWidth / window2Width + 1;
        for (int i = 0; i < tileCount; i++) {
            graphics.drawImage(window2Image, i * window2Width, y, 0);
        }
    }

    /**
     * Loads the plus sign and three digit strips into size indices 0 to 2. Each cell width is a
     * tenth of the strip width, so a 120 px strip gives 12 px digits.
     */
    public static void loadDigitImages() {
        plusImage = ImageLoader.loadImage("/plus.png");
        plusWidth = GameGraphics.plusImage.getWidth();
        GameGraphics.plusImage.getHeight();
        digitImages[0] = ImageLoader.loadImage("/n1.png");
        GameGraphics.digitSizes[0][0] = GameGraphics.digitImages[0].getWidth() / 10;
        GameGraphics.digitSizes[0][1] = GameGraphics.digitImages[0].getHeight();
        digitImages[1] = ImageLoader.loadImage("/n2.png");
        GameGraphics.digitSizes[1][0] = GameGraphics.digitImages[1].getWidth() / 10;
        GameGraphics.digitSizes[1][1] = GameGraphics.digitImages[1].getHeight();
        digitImages[2] = ImageLoader.loadImage("/n3.png");
        GameGraphics.digitSizes[2][0] = GameGraphics.digitImages[2].getWidth() / 10;
        GameGraphics.digitSizes[2][1] = GameGraphics.digitImages[2].getHeight();
    }

    /**
     * Paints icon frame iconIndex in the bottom-left corner, iconMargin from the left edge, at
     * iconY.
     */
    public static void drawLeftIcon(int iconIndex, Graphics graphics) {
        iconSprite.setFrame(iconIndex);
        iconSprite.setPosition(iconMargin, iconY);
        iconSprite.paint(graphics);
    }

    /**
     * Mirror of drawLeftIcon: the icon's right edge sits iconMargin from the canvas's right edge.
     */
    public static void drawRightIcon(int iconIndex, Graphics graphics) {
        iconSprite.setFrame(iconIndex);
        iconSprite.setPosition(DisplaySettings.canvasWidth - iconWidth - iconMargin, iconY);
        iconSprite.paint(graphics);
    }

    /**
     * True for points in the bottom-left corner, where drawLeftIcon draws: x at most 1.25 icon
     * widths from the left edge and y at or below iconY.
     */
    public static boolean isLeftIconHit(int x, int y) {
        return x <= iconWidth + (iconWidth >> 2) && y >= iconY;
    }

    /**
     * True for points in the bottom-right corner, where drawRightIcon draws: x within 1.25 icon
     * widths of the right edge and y at or below iconY. For example, canvas 240 and icon 32 give
     * x >= 240 - 32 - 8 = 200.
     */
    public static boolean isRightIconHit(int x, int y) {
        return x >= DisplaySettings.canvasWidth - iconWidth - (iconWidth >> 2) && y >= iconY;
    }

    /**
     * Resets the clip to the full canvas first so an earlier clip cannot limit the black fill,
     * then centres the splash image if it is still loaded.
     */
    public static void drawSplash(Graphics graphics) {
        graphics.setClip(0, 0, DisplaySettings.canvasWidth, DisplaySettings.canvasHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, DisplaySettings.canvasWidth, DisplaySettings.canvasHeight);
        if (splashImage == null) {
            return;
        }
        int x = DisplaySettings.canvasWidth - splashImage.getWidth() >> 1;
        int y = DisplaySettings.canvasHeight - splashImage.getHeight() >> 1;
        // x and y are the image's top-left corner, centred by the halving above.
        graphics.drawImage(splashImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Greedy word wrap on spaces and newlines, measured in font 1. At each break character it
     * measures the run from start and keeps extending the line while the width stays below
     * maxWidth. When the run is too wide, the line ends at the last recorded space; if there is
     * none since start, the overlong run is emitted whole. A newline that fits ends the line at
     * once.
     */
    private static Vector wrapText(String text, int maxWidth, int fontId) {
        char[] chars = text.toCharArray();
        Vector lines = new Vector();
        int length = chars.length;
        int start = 0;
        int i = 0;
        int lastSpace = 0;
        while (i < length) {
            if (chars[i] == ' ' || chars[i] == '\n') {
                // Strictly below maxWidth, so a run exactly maxWidth wide counts as too wide.
                if (measureChars(chars, start, i - start, 1) < maxWidth) {
                    if (chars[i] == '\n') {
                        lines.addElement(new String(chars, start, i - start));
                        lastSpace = start = i + 1;
                    } else {
                        lastSpace = i;
                    }
                } else if (lastSpace != start) {
                    lines.addElement(new String(chars, start, lastSpace - start));
                    // The continuation line begins at the break space itself, so that space is
                    // part of its measured and centred width. The next break candidate is this
                    // break character, as on the branch where the line still fits.
                    start = lastSpace;
                    lastSpace = i;
                    if (chars[i] == '\n') {
                        // Stepping back makes the loop revisit this newline against the shortened
                        // line, so the newline still ends a line once the text before it fits.
                        i--;
                    }
                } else {
                    // No space since start: the run up to this break is emitted even though it is
                    // too wide, and the break character itself is dropped.
                    lines.addElement(new String(chars, start, i - start));
                    lastSpace = start = i + 1;
                }
            }
            i++;
        }
        // Tail after the last break. With 10 px characters and maxWidth 55 on "aa bb cc", the
        // spaces at 2 and 5 fit (20 and 50 px), so the loop emits nothing. The tail measures 80
        // px, so "aa bb" is emitted and "cc" follows from lastSpace + 1, dropping the space,
        // unlike the in-loop split.
        if (start < length) {
            if (lastSpace == start || measureChars(chars, start, chars.length - start, 1) < maxWidth) {
                lines.addElement(new String(chars, start, length - start));
            } else {
                lines.addElement(new String(chars, start, lastSpace - start));
                lines.addElement(new String(chars, lastSpace + 1, chars.length - lastSpace - 1));
            }
        }
        System.gc();
        return lines;
    }

    /**
     * Pixel width of length chars from start in the given registered font.
     */
    private static int measureChars(char[] chars, int start, int length, int fontId) {
        return FontRegistry.getFont(fontId).measureChars(chars, start, length);
    }

    /**
     * Wraps text to width, then fits the lines to the layout. visibleLineCount is maxHeight /
     * lineHeight, capped at the line count, and textStartY centres that many lines in areaHeight.
     * For maxHeight 100, line height 16 and 4 lines: min(6, 4) = 4, and with areaHeight 200, (200
     * - 64) >> 1 = 68. Scrolling restarts at the first line.
     */
    public static final void layoutText(String text, int width, int maxHeight, int areaHeight) {
        System.out.println("h: " + maxHeight);
        wrappedLines = wrapText(text, width, 1);
        lineCount = wrappedLines.size();
        textFontId = 1;
        lineHeight = FontRegistry.getHeight(1);
        visibleLineCount = maxHeight / lineHeight;
        visibleLineCount = visibleLineCount > lineCount ? lineCount : visibleLineCount;
        scrollLine = 0;
        textStartY = areaHeight - visibleLineCount * lineHeight >> 1;
        scrollTarget = 0;
        // Each line is centred across the whole canvas width, not the wrap width.
        for (int i = 0; i < lineCount; i++) {
            lineX[i] = DisplaySettings.canvasWidth - FontRegistry.measureText(wrappedLines.elementAt(i).toString(), textFontId) >> 1;
        }
    }

    /**
     * Paints the visible window of the laid-out text in white, from line scrollLine downward, one
     * lineHeight apart, starting textStartY below baseY. layoutText must have run first; with no
     * lines nothing is drawn.
     */
    public static final void drawTextLines(Graphics graphics, int baseY) {
        if (lineCount == 0) {
            return;
        }
        currentLineY = baseY + textStartY;
        graphics.setFont(null);
        graphics.setColor(0xFFFFFF);
        for (int line = 0; line < visibleLineCount; line++) {
            FontRegistry.drawText(graphics, wrappedLines.elementAt(scrollLine + line).toString(), lineX[scrollLine + line], currentLineY, textFontId);
            currentLineY += lineHeight;
        }
    }

    /**
     * Moves one line down, clamped so the window never runs past the last line: 10 lines with 6
     * visible stop at scrollLine 4.
     */
    public static void scrollDown() {
        if (++scrollLine > lineCount - visibleLineCount) {
            scrollLine = lineCount - visibleLineCount;
        }
    }

    public static void scrollUp() {
        if (--scrollLine < 0) {
            scrollLine = 0;
        }
    }

    /**
     * Sets the reference position that scrollToward measures movement from.
     */
    public static void setScrollTarget(int target) {
        scrollTarget = target;
    }

    /**
     * Steps the text one line when target has moved at least one font-1 line height from
     * scrollTarget, then adopts target as the new reference. A larger target scrolls up and a
     * smaller one scrolls down. From 100 with 16 px lines, target 120 gives delta -20, scrolls up
     * and returns true. Target 110 returns false and keeps 100, so small moves add up until they
     * cross the threshold.
     */
    public static boolean scrollToward(int target) {
        int delta = scrollTarget - target;
        if (Math.abs(delta) >= FontRegistry.getHeight(1)) {
            if (delta < 0) {
                scrollUp();
            }
            if (delta > 0) {
                scrollDown();
            }
            scrollTarget = target;
            return true;
        }
        return false;
    }

    /**
     * headerTileCount first holds the text's pixel width in font 0 and is then replaced by the
     * fill-tile count. For example, 70 px of text with 16 px tiles gives 70 / 16 + 1 = 5 tiles,
     * and never fewer than minTiles. Needs loadMenuImages first, since cornerFillWidth is the
     * divisor.
     */
    static final void setHeaderText(String text, int minTiles) {
        headerText = text;
        headerTileCount = FontRegistry.measureText(text, 0);
        // Centring uses the pixel width stored just above, so this must come before that value is
        // overwritten with the tile count.
        headerTextX = DisplaySettings.canvasWidth - headerTileCount >> 1;
        // Centres the font-0 text vertically within the corner cap height.
        headerTextY = cornerHeight - FontRegistry.getHeight(0) >> 1;
        int tilesNeeded = (headerTileCount / cornerFillWidth) + 1;
        headerTileCount = tilesNeeded > minTiles ? tilesNeeded : minTiles;
    }

    /**
     * Paints the header bar centred on the canvas: left cap, headerTileCount fill tiles, right
     * cap, then the header text at its own centred position. Canvas 240, 16 px tiles, 5 tiles and
     * 12 px caps give startX (240 - 80 - 24) >> 1 = 68, tiles from 80 and the right cap at 160.
     */
    static final void drawHeaderBar(Graphics graphics, int y) {
        int startX = DisplaySettings.canvasWidth - cornerFillWidth * headerTileCount - (cornerWidth << 1) >> 1;
        cornerSprite.setFrame(0);
        cornerSprite.setPosition(startX, y);
        cornerSprite.paint(graphics);
        int x = startX + cornerWidth;
        for (int i = 0; i < headerTileCount; i++) {
            graphics.drawImage(cornerFillImage, x, y, 0);
            x += cornerFillWidth;
        }
        cornerSprite.setFrame(1);
        cornerSprite.setPosition(x, y);
        cornerSprite.paint(graphics);
        if (headerText != null) {
            FontRegistry.drawText(graphics, headerText, headerTextX, y + headerTextY, 0);
        }
    }

    /**
     * Same bar as drawHeaderBar; withText false leaves out the text.
     */
    static final void drawHeaderBarWithText(Graphics graphics, int y, boolean withText) {
        int startX = DisplaySettings.canvasWidth - cornerFillWidth * headerTileCount - (cornerWidth << 1) >> 1;
        cornerSprite.setFrame(0);
        cornerSprite.setPosition(startX, y);
        cornerSprite.paint(graphics);
        int x = startX + cornerWidth;
        for (int i = 0; i < headerTileCount; i++) {
            graphics.drawImage(cornerFillImage, x, y, 0);
            x += cornerFillWidth;
        }
        cornerSprite.setFrame(1);
        cornerSprite.setPosition(x, y);
        cornerSprite.paint(graphics);
        if (!withText) {
            return;
        }
        if (headerText != null) {
            FontRegistry.drawText(graphics, headerText, headerTextX, y + headerTextY, 0);
        }
    }

    /**
     * Draws decimal digits from strip sizeIndex, spacing pixels apart. Each cell is clipped to one
     * digit and the whole strip is drawn shifted left by digit × cell width, so only the wanted
     * digit shows: cell 12 and '7' place the strip at x - 84. A non-digit gives index -1, which
     * puts the strip one cell right of the clip, so nothing shows but x still advances.
     */
    static final void drawDigits(Graphics graphics, String text, int x, int y, int sizeIndex, int spacing) {
        for (int i = 0; i < text.length(); i++) {
            digitIndex = "0123456789".indexOf(text.charAt(i));
            graphics.setClip(x, y, digitSizes[sizeIndex][0], digitSizes[sizeIndex][1]);
            digitOffset = digitSizes[sizeIndex][0] * digitIndex;
            graphics.drawImage(digitImages[sizeIndex], x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
            x += digitSizes[sizeIndex][0] + spacing;
        }
        // The clip is reset to the full canvas so later drawing is not confined to the last digit
        // cell.
        graphics.setClip(0, 0, DisplaySettings.canvasWidth, DisplaySettings.canvasHeight);
    }
}
