/*
 * On the cover screen, state 5 before unlocking, checks the locked badge colour and waits until
 * the middle band has been seen both with and without prompt text. Then quits with the right soft
 * key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CoverTest extends Host {

	@Test
	public void coverBlinksShowsTheLockedBadgeAndQuitsOnTheRightSoftKey() throws Exception {
		assertEquals(5, num("state"));
		assertEquals("money0 badge while locked", 0xcc0000, pixel(5, 315));
		// The prompt across the middle comes and goes with the frame count.
		Set<Boolean> promptShown = new HashSet<>();
		until(() -> {
			Image s = screen();
			int[] band = new int[240 * 40];
			s.getRGB(band, 0, 240, 0, 140, 240, 40);
			boolean text = false;
			for (int p : band) {
				// Any pixel other than the background 0x6699cc in the 240x40 band from y 140
				// counts as text shown.
				text |= (p & 0xFFFFFF) != 0x6699cc;
			}
			promptShown.add(text);
			return promptShown.size() == 2;
		});
		key(SOFT_RIGHT);
		// Quitting passes once the emulator's current MIDlet is no longer LoveMidlet.
		until(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("unnamed.LoveMidlet"));
	}
}
