/*
 * Keeps the game's two bitmap fonts in static fields and routes text calls to them by index: 0 is
 * the font from f-txt.png with GlyphTable's upperGlyph arrays, 1 the font from f-txt2.png with the
 * plain glyph arrays. measureText and getHeight return 0, and drawText draws nothing, for any
 * other index, while getFont returns the second font for every index except 0. loadFonts must run
 * before any other call, since both fields stay null until then.
 */
import javax.microedition.lcdui.Graphics;

final class FontRegistry {
    private static BitmapFont primaryFont = null;
    private static BitmapFont secondaryFont = null;

    static final void loadFonts() {
        // Building a BitmapFont sorts the GlyphTable arrays passed to it in place, so those tables
        // stay reordered afterwards.
        primaryFont = new BitmapFont(
            ImageLoader.loadImage("/f-txt.png"), 
            GlyphTable.upperGlyphCodes, 
            GlyphTable.upperGlyphStarts,
            GlyphTable.upperGlyphWidths, 
            1, 
            false
        );
        
        secondaryFont = new BitmapFont(
            ImageLoader.loadImage("/f-txt2.png"), 
            GlyphTable.glyphCodes, 
            GlyphTable.glyphStarts, 
            GlyphTable.glyphWidths,
            1, 
            false
        );
    }

    static final int measureText(String text, int fontIndex) {
        if (fontIndex == 0) {
            return primaryFont.measureWidth(text);
        } else if (fontIndex == 1) {
            return secondaryFont.measureWidth(text);
        } else {
            return 0;
        }
    }

    static final int getHeight(int fontIndex) {
        if (fontIndex == 0) {
            return primaryFont.height;
        } else if (fontIndex == 1) {
            return secondaryFont.height;
        } else {
            return 0;
        }
    }

    static final void drawText(Graphics g, String text, int x, int y, int fontIndex) {
        if (fontIndex == 0) {
            primaryFont.drawString(g, x, y, text);
        } else if (fontIndex == 1) {
            secondaryFont.drawString(g, x, y, text);
        }
    }

    static final BitmapFont getFont(int fontIndex) {
        if (fontIndex == 0) {
            return primaryFont;
        } else {
            return secondaryFont;
        }
    }
}
