/*
 * Opens the calendar with month 10 loaded, checks that its centre pixel shows the colour of that
 * month's image, then closes it with fire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CalendarTest extends Host {

	@Test
	public void theCalendarShowsTheMonthsImage() throws Exception {
		unlocked();
		load("month=10");
		choose("日历");
		assertEquals("date10.png", 0xe0d0c0 - 10 * 0x040302, pixel(120, 160));
		key(FIRE);
		assertFalse(is("calendarOpen"));
	}
}
