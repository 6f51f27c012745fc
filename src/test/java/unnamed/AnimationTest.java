/*
 * Drives an animation set loaded from a resource by reflection. Playing an animation by index with
 * a loop count, checking finished state against wall time, then drawing onto an offscreen 240x320
 * image and sampling two pixels. The timing checks need play to be called again and again, as a
 * game loop would.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AnimationTest extends Host {

	@Test
	public void anAnimationPlaysItsLoopsHoldsItsLastFrameAndDrawsItsSprites() throws Exception {
		Object role = make("game.action.AnimationSet", "/role.bin");
		// Zero loops: finished at once, before any time passes.
		call(role, "play", 0, 0);
		assertEquals("no loops leave it idle", true, call(role, "isFinished", 0));
		long start = System.currentTimeMillis();
		// play is called on every poll so frames move with wall time; two loops of a 300 ms frame
		// can't finish under 600 ms.
		until(() -> {
			call(role, "play", 0, 2);
			return (Boolean) call(role, "isFinished", 0);
		});
		assertTrue("two loops of a 300 ms frame", System.currentTimeMillis() - start >= 600);
		// A full second of plays with count -1, which must still be running after it.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			call(role, "play", 1, -1);
		}
		assertFalse("a negative count repeats", (Boolean) call(role, "isFinished", 1));
		assertEquals("no such animation", true, call(role, "isFinished", 7));
		Image screen = Image.createImage(240, 320);
		call(role, "draw", 0, screen.getGraphics(), 120, 160);
		int[] rgb = new int[2];
		// Reads (99,130) and (100,130): the first lies outside the sprite drawn at (120,160), the
		// second on a piece placed by its offset.
		screen.getRGB(rgb, 0, 2, 99, 130, 2, 1);
		assertEquals("outside the sprite", 0xffffff, rgb[0] & 0xFFFFFF);
		assertEquals("the sprite's piece at its offset", 0x993333, rgb[1] & 0xFFFFFF);
	}
}
