package app.util2;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** Days between two yyyyMMdd date codes, in the default time zone. */
public class DateUtilsTest {
    @Test
    public void aDaylightSavingStartInBetweenCountsAsAWholeDay() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(2, DateUtils.daysBetween(20240309, 20240311));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
