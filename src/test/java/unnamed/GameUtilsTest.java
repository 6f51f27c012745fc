/*
 * Calls GameUtils' static methods through the MIDlet's class loader: wrapText with the game's
 * font, and loadRecoloredImage on resources holding a length-prefixed PNG. The last test writes
 * such a resource itself: a 256-entry indexed PNG whose palette runs past 127 bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameUtilsTest extends Host {

	static Object utils() throws Exception {
		return type("game.util.GameUtils");
	}

	static String[] wrap(String text, int width) throws Exception {
		return (String[]) call(utils(), "wrapText", get("font"), text, width);
	}

	@Test
	public void wrapTextBreaksWhereTheNextCharacterNoLongerFitsAndAtEachBar() throws Exception {
		// Three wide characters set the width, so seven break as 3, 3 and 1.
		int three = (Integer) call(get("font"), "stringWidth", "国国国");
		assertArrayEquals(new String[] {"国国国", "国国国", "国"}, wrap("国国国国国国国", three));
		// Each bar breaks the line, so two in a row leave an empty line between.
		assertArrayEquals(new String[] {"ab", "", "c"}, wrap("ab||c", 1000));
		// Empty text still gives one empty line, not an empty array.
		assertArrayEquals(new String[] {""}, wrap("", 100));
	}

	@Test
	public void recolouringRewritesTheMatchingPaletteEntryAndItsChecksum() throws Exception {
		int[] rgb = new int[1];
		// Parallel arrays: each colour in the first is swapped for the one at the same index in
		// the second.
		Image green = (Image) call(utils(), "loadRecoloredImage", "/bear2.bin", new int[] {0xdd0000, 0xffffff},
				new int[] {0x00ff00, 0xffffff});
		green.getRGB(rgb, 0, 1, 40, 50, 1, 1);
		assertEquals(0x00ff00, rgb[0] & 0xFFFFFF);
		// A colour absent from the palette leaves the image as loaded.
		Image same = (Image) call(utils(), "loadRecoloredImage", "/bear2.bin", new int[] {0x123456}, new int[] {0x00ff00});
		same.getRGB(rgb, 0, 1, 40, 50, 1, 1);
		assertEquals("no entry matches", 0xdd0000, rgb[0] & 0xFFFFFF);
	}

	@Test
	public void recolouringReadsAPaletteOfMoreThan127Bytes() throws Exception {
		byte[] up = new byte[256], down = new byte[256];
		for (int i = 0; i < 256; i++) {
			// Red rises with the index and green falls, so entry 0 is 0x00ff00 and entry 200 is
			// 0xc83700.
			up[i] = (byte) i;
			down[i] = (byte) (255 - i);
		}
		BufferedImage png = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, up, down, new byte[256]));
		// Pixel (1,0) uses entry 200; pixel (0,0) stays on entry 0.
		png.getRaster().setSample(1, 0, 0, 200);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		// Written where the test classpath serves resources: a 4-byte big-endian length, then the
		// PNG bytes.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/palette256.bin"))) {
			out.writeInt(bytes.size());
			bytes.writeTo(out);
		}
		int[] rgb = new int[2];
		Image blue = (Image) call(utils(), "loadRecoloredImage", "/palette256.bin", new int[] {0xc83700}, new int[] {0x0000ff});
		blue.getRGB(rgb, 0, 2, 0, 0, 2, 1);
		assertEquals("entry 0 untouched", 0x00ff00, rgb[0] & 0xFFFFFF);
		assertEquals("entry 200 recoloured", 0x0000ff, rgb[1] & 0xFFFFFF);
	}
}
