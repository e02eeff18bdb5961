/*
 * Draws and measures text with a proportional font cut from one image strip. Each glyph is a
 * character code, the x where its picture starts in the strip, and its width; every glyph shares
 * the image height. The constructor sorts the codes ascending and reorders the x and width tables
 * to match, working on the caller's arrays in place, so lookups can binary-search the codes.
 * measureWidth, measureChars and drawString walk text the same way: a backslash and the character
 * after it are skipped, codes missing from the font add nothing, and each glyph adds its width
 * plus one spacing pixel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image image;
    private short[] charCodes, charX;
    private byte[] charWidths;
    private int spacing, maxDigitWidth, maxLetterWidth;
    public int height;

    /**
     * Selection-sorts array ascending in place and returns, for each final slot, the position its
     * value held before sorting. Example: {66, 65} swaps once at i = 0, giving {65, 66} and
     * indices {1, 0}, so slot 0 now holds what was at position 1.
     */
    private static short[] sortIndices(short[] array, boolean unused) {
        int len = array.length;
        short[] indices = new short[len];
        while (len-- != 0) {
            indices[len] = (short) len;
        }

        for (int i = 0; i < array.length - 1; i++) {
            int minIndex = i;
            for (int j = i + 1; j < array.length; j++) {
                if (array[j] < array[minIndex]) {
                    minIndex = j;
                }
            }
            short temp = array[minIndex];
            array[minIndex] = array[i];
            array[i] = temp;
            
            temp = indices[minIndex];
            indices[minIndex] = indices[i];
            indices[i] = temp;
        }

        return indices;
    }

    public BitmapFont(Image srcImage, short[] charCodes, short[] charXs, byte[] charWidths, int unused1, boolean unused2) {
        image = srcImage;
        height = srcImage.getHeight();
        spacing = 1;
        this.charCodes = charCodes;
        charX = charXs;
        this.charWidths = charWidths;
        maxDigitWidth = maxLetterWidth = 0;
        // charCodes is sorted in place here, so the caller's table comes back sorted and
        // this.charCodes already sees the new order.
        short[] sortOrder = sortIndices(charCodes, true);
        int len = sortOrder.length;
        short[] xsCopy = new short[len];
        byte[] widthsCopy = new byte[len];

        // Copies are needed because charX and this.charWidths are the very arrays passed in, and
        // the loop below overwrites them while reading by sortOrder.
        System.arraycopy(charXs, 0, xsCopy, 0, len);
        System.arraycopy(charWidths, 0, widthsCopy, 0, len);

        // reorder glyph positions and widths to follow the sorted codes
        while (len-- != 0) {
            charX[len] = xsCopy[sortOrder[len]];
            this.charWidths[len] = widthsCopy[sortOrder[len]];
        }

        // Records the widest digit glyph and the widest of all other glyphs; a font with no digits
        // keeps maxDigitWidth at 0.
        for (int i = this.charCodes.length; i-- != 0; ) {
            byte width = this.charWidths[i];
            short ch;
            if ((ch = this.charCodes[i]) < '0' || ch > '9') {
                if (width > maxLetterWidth) {
                    maxLetterWidth = width;
                }
            } else if (width > maxDigitWidth) {
                maxDigitWidth = width;
            }
        }
    }

    /**
     * Returns the index of key, or the complement of its insertion point, which is always
     * negative, when absent. Example: in {65, 66, 68} the key 67 moves low to 2 and high to 1 and
     * gives ~2 = -3; callers only test for >= 0.
     */
    private static int binarySearch(short[] sortedArray, short key) {
        int low = 0;
        int high = sortedArray.length - 1;

        while (low <= high) {
            // The unsigned shift cannot turn negative on overflow.
            int mid = (low + high) >>> 1;
            short midVal = sortedArray[mid];

            if (midVal < key) {
                low = mid + 1;
            } else if (midVal > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    public final int measureWidth(String text) {
        int width = 0;
        int i = 0;
        for (int length = text.length(); length-- > 0; ) {
            short ch;
            // A backslash consumes itself and the next character without adding width; a trailing
            // backslash just ends the loop because length drops below zero.
            if ((ch = (short) text.charAt(i++)) != '\\') {
                int charIndex;
                if ((charIndex = binarySearch(charCodes, ch)) >= 0) {
                    width += charWidths[charIndex] + spacing;
                }
            } else {
                i++;
                length--;
            }
        }
        // Subtracting spacing drops the gap after the last glyph; when no glyph is measured, as
        // for an empty string, the result is -1.
        return width - spacing;
    }

    /**
     * Draws glyphs left to right from startX with their tops at startY and returns the x just past
     * the last glyph's trailing spacing pixel, so a caller can keep drawing from there. The
     * caller's clip is read once, reapplied for every glyph and restored at the end.
     */
    public final int drawString(Graphics g, int startX, int startY, String text) {
        int index = 0;
        int x = startX;
        int y = startY;
        int length = text.length();
        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        int clipX = g.getClipX();
        int clipWidth = g.getClipWidth();
        
        while (length-- > 0) {
            short ch;
            if ((ch = (short) text.charAt(index++)) != '\\') {
                int charIndex;
                if ((charIndex = binarySearch(charCodes, ch)) >= 0) {
                    int charWidth = charWidths[charIndex];
                    // Spaces are never drawn; they only move x by their width plus spacing.
                    if (ch != ' ') {
                        // Clipping the caller's clip to the glyph cell and shifting the strip left
                        // by charX shows only this glyph.
                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                        g.clipRect(x, y, charWidth, height);
                        g.drawImage(image, x - charX[charIndex], y, Graphics.TOP | Graphics.LEFT);
                    }
                    x += charWidth + spacing;
                }
            } else {
                index++;
                length--;
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        return x;
    }

    /**
     * Measures length chars of text from offset, as measureWidth measures a string.
     */
    public final int measureChars(char[] text, int offset, int length) {
        int width = 0;
        while (length-- > 0) {
            short ch;
            if ((ch = (short) text[offset++]) != '\\') {
                int charIndex;
                if ((charIndex = binarySearch(charCodes, ch)) >= 0) {
                    width += charWidths[charIndex] + spacing;
                }
            } else {
                offset++;
                length--;
            }
        }
        return width - spacing;
    }
}
