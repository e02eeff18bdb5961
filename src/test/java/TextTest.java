/*
 * Measures and draws with bitmap font 1, then wraps and scrolls text through GameGraphics, reading
 * its private static layout fields by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bitmap fonts and the text box, with the fonts as the game loads them at its start.
 */
public class TextTest {
    private static BitmapFont font;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start("memory");
        font = FontRegistry.getFont(1);
    }

    @Test
    public void fontMeasuresAndDrawsSkippingEscapesAndMissingGlyphs() {
        int ab = font.measureWidth("AB");
        // Two glyphs are measured with one pixel of spacing between them.
        assertEquals(font.measureWidth("A") + 1 + font.measureWidth("B"), ab);
        // In source "\\n" is a backslash and an n, two characters that count as an escape and add
        // no width, and a character with no glyph adds none either.
        assertEquals(ab, font.measureWidth("A\\nB"));
        assertEquals(ab, font.measureWidth("A\u4e00B"));
        assertEquals(ab, font.measureChars("A\\nB".toCharArray(), 0, 4));

        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, 30, 20);
        // The returned x is the start, 5, plus ab and the one pixel of spacing after B.
        assertEquals(5 + ab + 1, font.drawString(g, 5, 0, "A\\n\u4e00B"));
        assertEquals(30, g.getClipWidth());
        assertEquals(MainSceneKeysTest.pixel(ImageLoader.loadImage("/f-txt2.png"), 0, 0), MainSceneKeysTest.pixel(image, 5, 0));
        // A new mutable image is white, so nothing is drawn at the returned x.
        assertEquals(0xFFFFFFFF, MainSceneKeysTest.pixel(image, 5 + ab + 1, 0));
    }

    @Test
    public void wrappedLinesKeepEveryCharacterInOrder() throws Exception {
        String text = "one two three four five six seven";
        GameGraphics.layoutText(text, 40, 200, 200);
        Vector lines = (Vector) field("wrappedLines");
        assertTrue(lines.size() > 3);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.elementAt(i).toString();
            // Every line must be narrower than the 40-pixel box, and with spaces dropped the lines
            // must join back into the text.
            assertTrue(line, font.measureWidth(line) < 40);
            joined.append(line);
        }
        assertEquals(text.replace(" ", ""), joined.toString().replace(" ", ""));
    }

    @Test
    public void aWordWiderThanTheBoxKeepsItsLineWhole() throws Exception {
        String word = "abcdefghijklmnopqrstuvwxyz";
        GameGraphics.layoutText(word, 40, 200, 200);
        assertEquals("[" + word + "]", field("wrappedLines").toString());
        // Here "\n" is a real newline, which ends "ab" before the long word, and "c" then starts a
        // new line.
        GameGraphics.layoutText("ab\n" + word + " c", 40, 200, 200);
        assertEquals("[ab, " + word + ", c]", field("wrappedLines").toString());
    }

    @Test
    public void scrollingStopsAtBothEndsAndFollowsDragsOfALineHeight() throws Exception {
        int lineHeight = FontRegistry.getHeight(1);
        // The box is two lines high, so the last line the view can start on is lineCount - 2.
        GameGraphics.layoutText("one two three four five six seven", 40, 2 * lineHeight, 100);
        int last = (Integer) field("lineCount") - 2;
        for (int i = 0; i < 10; i++) {
            GameGraphics.scrollDown();
        }
        assertEquals(last, field("scrollLine"));
        for (int i = 0; i < 10; i++) {
            GameGraphics.scrollUp();
        }
        assertEquals(0, field("scrollLine"));

        GameGraphics.setScrollTarget(100);
        assertFalse(GameGraphics.scrollToward(100 - lineHeight + 1));
        assertEquals(0, field("scrollLine"));
        assertTrue(GameGraphics.scrollToward(100 - lineHeight));
        assertEquals(1, field("scrollLine"));
        assertTrue(GameGraphics.scrollToward(100));
        assertEquals(0, field("scrollLine"));
    }

    private static Object field(String name) throws Exception {
        Field field = GameGraphics.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
