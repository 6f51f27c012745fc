package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Runs in a JVM with a phone's heap (-Xmx6m), which passes the cover's heap check. */
public class UnlockTest extends Host {

	@Test
	public void unpaidSendsReturnToTheCoverAndPaidOnesUnlockAndAreKept() throws Exception {
		assertTrue("a phone's heap passes the cover's check", Runtime.getRuntime().totalMemory() <= 6291456);
		for (int i = 0; i < 20; i++) {
			key(FIRE);
			Thread.sleep(200);
			assertEquals("a refused send goes back to the cover", 5, num("state"));
			assertEquals(0, ((Byte) get("unlockProgress")).intValue());
		}
		set(game, "unlocker", make("game.PaidSender", midlet, "/game.png"));
		key(FIRE);
		state(60);
		int total = num("unlockTotal");
		assertTrue(total > 0);
		assertEquals(total, ((Byte) get("unlockProgress")).intValue());
		RecordStore sms = RecordStore.openRecordStore("sms", false);
		assertEquals(total, sms.getRecord(1)[0]);
		sms.closeRecordStore();
		// A later start reads the saved progress and its cover shows the unlocked badge.
		Object later = make("unnamed.GameScreen", midlet);
		assertEquals(total, ((Byte) get(later, "unlockProgress")).intValue());
		game = later;
		assertEquals("money1 badge once unlocked", 0x00aa00, pixel(5, 315));
	}
}
