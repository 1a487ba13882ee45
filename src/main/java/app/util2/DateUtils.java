/*
 * Date arithmetic on yyyyMMdd integer codes, plus a same-day check on millisecond timestamps.
 * dateCodeToMillis turns a code into a local calendar instant, and daysBetween subtracts two of
 * those instants. todayDateCode builds a code in a resolved time zone, and isSameDay compares two
 * timestamps through their formatDate strings.
 */
package app.util2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.res.StringResolver;

public class DateUtils {
    // Dates are passed as yyyyMMdd integers
    public static int daysBetween(int firstIntDay, int secondIntDay) {
        long first = DateUtils.dateCodeToMillis(firstIntDay);
        long second = DateUtils.dateCodeToMillis(secondIntDay);
        // Rounding absorbs daylight-saving days of 23 or 25 hours, which give about 0.96 or 1.04
        // days, and small millisecond drift between the two calls. For example, 20240101 to
        // 20240131 gives 30, and the order reversed gives -30.
        return (int) Math.round((second - first) / (1000d * 60 * 60 * 24));
    }

    public static int todayDateCode() {
        TimeZone timeZone = TimeZone.getTimeZone(StringResolver.decode("", ""));
        Calendar cal = Calendar.getInstance(timeZone);
        // Calendar.MONTH counts from zero, hence the +1. For example, 5 March 2024 gives
        // 2024*10000 + 3*100 + 5 = 20240305.
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatDate(long timestamp) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // formats in the default time zone with a resolved pattern.
        DateFormat formatter = new SimpleDateFormat(StringResolver.decode("", ""), Locale.ENGLISH);
        Date date = new Date();
        date.setTime(timestamp);
        return formatter.format(date);
    }

    public static long dateCodeToMillis(int dateCode) {
        // Only the date fields are set, so the instant keeps the current time of day. For 20240305
        // the fields are year 2024, month 305/100-1 = 2 (March) and day 5. A lenient Calendar
        // rolls an out-of-range day such as 0 into the neighbouring month.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, dateCode / 10000);
        startTime.set(Calendar.MONTH, (dateCode % 10000) / 100 - 1);
        startTime.set(Calendar.DAY_OF_MONTH, dateCode % 100);

        return startTime.getTimeInMillis();
    }

    /**
     * "Same day" is as coarse or as fine as the pattern used by formatDate, and it is judged in
     * the default time zone.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        String date1 = formatDate(timestamp1);
        String date2 = formatDate(timestamp2);

        return date1.equals(date2);
    }
}
