package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
		int three = (Integer) call(get("font"), "stringWidth", "国国国");
		assertArrayEquals(new String[] {"国国国", "国国国", "国"}, wrap("国国国国国国国", three));
		assertArrayEquals(new String[] {"ab", "", "c"}, wrap("ab||c", 1000));
		assertArrayEquals(new String[] {""}, wrap("", 100));
	}

	@Test
	public void recolouringRewritesTheMatchingPaletteEntryAndItsChecksum() throws Exception {
		int[] rgb = new int[1];
		Image green = (Image) call(utils(), "loadRecoloredImage", "/bear2.bin", new int[] {0xdd0000, 0xffffff},
				new int[] {0x00ff00, 0xffffff});
		green.getRGB(rgb, 0, 1, 40, 50, 1, 1);
		assertEquals(0x00ff00, rgb[0] & 0xFFFFFF);
		Image same = (Image) call(utils(), "loadRecoloredImage", "/bear2.bin", new int[] {0x123456}, new int[] {0x00ff00});
		same.getRGB(rgb, 0, 1, 40, 50, 1, 1);
		assertEquals("no entry matches", 0xdd0000, rgb[0] & 0xFFFFFF);
	}
}
