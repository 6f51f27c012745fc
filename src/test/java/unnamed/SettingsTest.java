/*
 * Checks that the sound setting drives the music. With sound turned off in settings, a loaded
 * game's player stays PREFETCHED; turning sound back on and continuing starts the player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;

public class SettingsTest extends Host {

	@Test
	public void theMusicFollowsTheSoundSetting() throws Exception {
		unlocked();
		key(DOWN, DOWN, DOWN, FIRE);
		assertEquals(1, num("menuPage"));
		key(LEFT);
		assertFalse(is("soundOn"));
		key(FIRE);
		load("");
		assertEquals("loaded, not playing", Player.PREFETCHED, ((Player) get("musicPlayer")).getState());
		key(SOFT_LEFT);
		state(60);
		key(DOWN, DOWN, DOWN, DOWN, FIRE, RIGHT, FIRE, UP, UP, UP, UP, FIRE);
		play();
		assertEquals(Player.STARTED, ((Player) get("musicPlayer")).getState());
	}
}
