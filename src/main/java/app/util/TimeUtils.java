/*
 * Wraps the system clock behind a lazily created single instance: now() reads wall-clock
 * milliseconds, format turns such a time into text, getCalendar gives a calendar for now, and
 * getSuffix joins two clock readings into a short base-36 tag.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and date formatting.
 */
public class TimeUtils {

    private static TimeUtils instance;

    private TimeUtils() {
    }

    public static synchronized TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    /**
     * The current time in milliseconds since the epoch.
     */
    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * Formats a millisecond time with a SimpleDateFormat pattern, e.g. "yyyy_MM_dd_HH_mm_ss".
     */
    public String format(long timeMillis, String pattern) {
        // A new formatter per call, because SimpleDateFormat keeps state while formatting and
        // cannot be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * A calendar set to now in the default time zone.
     */
    public Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * A suffix that differs from call to call, built from the current time in milliseconds and
     * nanoseconds.
     */
    public String getSuffix() {
        // Both numbers are written in base 36. The mask keeps the low 24 bits of nanoTime, so the
        // second part is at most 16777215, which is five base-36 digits.
        return Long.toString(now(), 36) + Long.toString(System.nanoTime() & 0xffffffL, 36);
    }
}
