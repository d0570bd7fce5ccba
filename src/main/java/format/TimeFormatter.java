/*
 * Formats seconds as clock text through integer division; for example, 3725 seconds is 1 hour, 2
 * minutes and 5 seconds, written "1:02:05".
 */
package format;

import java.util.Locale;

/**
 * Turns a playback position in seconds into clock text: "mm:ss", or "h:mm:ss" from one hour on.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Negative values count as 0.
     */
    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            // Locale.ROOT keeps ASCII digits whatever the device language.
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }
}
