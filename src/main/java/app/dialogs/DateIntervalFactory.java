/*
 * Wraps a start time and an end time in an ICU DateInterval, passing both values through
 * unchanged.
 */
package app.dialogs;

import android.icu.util.DateInterval;

public final class DateIntervalFactory {
    public static DateInterval create(long dayStart, long dayEnd) {
        return new DateInterval(dayStart, dayEnd);
    }
}
