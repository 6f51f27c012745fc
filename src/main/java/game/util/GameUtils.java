/*
 * Static helpers for a MIDP game: character-level text wrapping by pixel width, image loading by
 * name, clipped drawing of a transformed image region, and palette recolouring of a
 * length-prefixed PNG resource. Recolouring edits the PLTE chunk in place and then rewrites its
 * CRC using crc32, whose lookup table is allocated in the static initialiser and refilled on each
 * call.
 */
package game.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils {
    private static long[] crcTable;

    /**
     * Splits at any character rather than at spaces, and '|' forces a break and is dropped. With
     * 10 px characters and maxwidth 25, "abcd" gives "ab" and "cd", "a||b" gives "a", "" and "b",
     * and an empty string gives one empty line.
     */
    public static String[] wrapText(Font f, String str, int maxwidth) {
        String[] out = null;
        Vector v = new Vector();
        StringBuffer word = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            if (f.stringWidth(word.toString() + str.charAt(i)) <= maxwidth && str.charAt(i) != '|') {//newline
                word.append(str.charAt(i));
            } else {
                v.addElement(word.toString());
                word.delete(0, word.toString().length());
                if (str.charAt(i) != '|') {
                    word.append(str.charAt(i));
                }
            }
        }
        v.addElement(word.toString());
        out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    /**
     * The suffix is added only if ".png" appears nowhere in the name, and any failure of
     * createImage, such as a missing resource, returns null.
     */
    public static Image loadImage(String name) {
        try {
            if (name.indexOf(".png") == -1) {
                name += ".png";
            }
            return Image.createImage(name);
        } catch (Exception e) {
        }
        return null;
    }

    public static void drawTransformedRegion(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int srcWidth, int srcHeight, int transform) {
        // Values above 7 fall back to 0, no transform.
        if (transform > 7) {
            transform = 0;
        }
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        if (transform < 4) {
            // clipRect narrows the caller's clip, which is saved and restored around the draw.
            g.clipRect(destX, destY, srcWidth, srcHeight);
        } else {
            // In the MIDP Sprite constants, transforms 4 to 7 are the quarter-turn rotations,
            // which swap the drawn width and height, so a 16x8 region clips to 8 wide and 16 high.
            g.clipRect(destX, destY, srcHeight, srcWidth);
        }
        // An anchor of 0 is treated by MIDP as top-left.
        g.drawRegion(img, srcX, srcY, srcWidth, srcHeight, transform, destX, destY, 0);
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * oldColors and newColors are paired by index, and each palette entry equal to oldColors[i]
     * becomes newColors[i]. The name is resolved through the String class, so a name without a
     * leading '/' is looked up under that class's package. An IOException makes the method return
     * null.
     */
    public static Image loadRecoloredImage(String name, int[] oldColors, int[] newColors) {
        Image out = null;
        try {
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream(name));
            byte[] data = new byte[dis.readInt()];
            dis.readFully(data);
            dis.close();
            int index;
            int palleteIndex = 0;
            byte[] modifiedPallete = null;
            int red;
            int green;
            int blue;
            int length = 0;
            long actualCRC = 0;
            // locate the "PLTE" chunk type
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 80 && data[i + 1] == 76 && data[i + 2] == 84 && data[i + 3] == 69) {
                    palleteIndex = i;
                    break;
                }
            }
            // The chunk length sits just before the type, big-endian; a palette of up to 768 bytes
            // needs its last two bytes. Adding 4 covers type plus data, the span the PNG CRC
            // covers. A 2-colour palette gives 6 + 4 = 10 bytes.
            length = ((data[palleteIndex - 2] & 0xFF) << 8 | data[palleteIndex - 1] & 0xFF) + 4;
            // The copy holds the chunk type plus the colour bytes, which is exactly the input to
            // the CRC.
            modifiedPallete = new byte[length];
            for (int i = 0; i < modifiedPallete.length; i++) {
                modifiedPallete[i] = data[palleteIndex + i];
            }
            // Starting at 4 skips the type bytes, and each step of 3 reaches the next RGB entry,
            // so a 10-byte span has entries at offsets 4 and 7.
            int p = 4;
            while ((index = palleteIndex + p) < palleteIndex + length) {
                colorLoop:
                for (int i = 0; i < oldColors.length; i++) {
                    // Both sides are signed bytes, so a component such as 0xFF compares equal. The
                    // break means the first matching pair wins when oldColors holds duplicates.
                    if (data[index] == colorComponent(oldColors[i], 0) && data[index + 1] == colorComponent(oldColors[i], 1) && data[index + 2] == colorComponent(oldColors[i], 2)) {
                        red = colorComponent(newColors[i], 0);
                        green = colorComponent(newColors[i], 1);
                        blue = colorComponent(newColors[i], 2);
                        modifiedPallete[index - palleteIndex] = (byte) red;
                        // data is what gets decoded, while the copy feeds the CRC, so both must
                        // change together.
                        data[index] = (byte) red;
                        modifiedPallete[index - palleteIndex + 1] = (byte) green;
                        data[index + 1] = (byte) green;
                        modifiedPallete[index - palleteIndex + 2] = (byte) blue;
                        data[index + 2] = (byte) blue;
                        break colorLoop;
                    }
                }
                p += 3;
            }
            index = palleteIndex + length;
            actualCRC = crc32(modifiedPallete, modifiedPallete.length);
            // The CRC follows the chunk data directly and is stored big-endian, as PNG requires.
            data[index] = (byte) ((actualCRC & 0xFF000000L) >> 24);
            data[index + 1] = (byte) ((actualCRC & 0x00FF0000L) >> 16);
            data[index + 2] = (byte) ((actualCRC & 0x0000FF00L) >> 8);
            data[index + 3] = (byte) (actualCRC & 0x000000FFL);
            out = Image.createImage(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    /**
     * Takes red (0), green (1) or blue (2) from 0xRRGGBB as a signed byte, and any other selector
     * gives 0. For example, 0x12FF80 with selector 1 gives (byte) 0xFF, which is -1.
     */
    private static byte colorComponent(int col, int which) {
        switch (which) {
            case 0:
                return (byte) ((col & 0x00FF0000) >> 16);
            case 1:
                return (byte) ((col & 0x0000FF00) >> 8);
            case 2:
                return (byte) ((col & 0x000000FF));
        }
        return 0;
    }

    /**
     * Reflected CRC-32 with polynomial 0xEDB88320 and an initial and final XOR of all ones, the
     * form PNG chunks use. The table is rebuilt before the bytes are folded in.
     */
    private static long crc32(byte[] b, int length) {
        int i, j;
        long c;
        for (i = 0; i < 256; i++) {
            c = i;
            for (j = 0; j < 8; j++) {
                c = ((c & 1) != 0) ? 0xedb88320L ^ (c >> 1) : c >> 1;
            }
            crcTable[i] = c;
        }
        long crc = 0xffffffffL;
        for (i = 0; i < length; i++) {
            // b[i] is sign-extended, but masking with 255 keeps the index between 0 and 255.
            crc = crcTable[(((int) crc) ^ b[i]) & 255] ^ (crc >> 8);
        }
        return crc ^ 0xffffffffL;
    }
    static {
        crcTable = new long[256];
    }
}
