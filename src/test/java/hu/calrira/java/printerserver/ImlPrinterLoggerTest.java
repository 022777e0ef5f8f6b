/*
 * The log's timestamp format, read from the logger itself.
 */
package hu.calrira.java.printerserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Checks the logger's static timestamp format by reading it through reflection, formatting a fixed
 * afternoon time.
 */
class ImlPrinterLoggerTest {

	@Test
	void timestampsUseTheTwentyFourHourClock() throws Exception {
		Field field = ImlPrinterLogger.class.getDeclaredField("dateFormat");
		field.setAccessible(true);
		// Passing null works only because the field is static.
		DateFormat dateFormat = (DateFormat) field.get(null);
		Calendar afternoon = new GregorianCalendar(2026, Calendar.DECEMBER, 24, 15, 30, 0);
		// Hour 15 must print as 15, not 03.
		assertEquals("2026.12.24 15:30:00", dateFormat.format(afternoon.getTime()));
	}
}
