/*
 * A lazily created singleton that widens the short "#RGB" form and passes everything else on to
 * Color.parseColor.
 */
package app.util;

import android.graphics.Color;

/**
 * Parses colour strings such as "#217346" or "#80000000".
 */
public class ColorHelper {

    private static ColorHelper instance;

    private ColorHelper() {
    }

    public static synchronized ColorHelper getInstance() {
        if (instance == null) {
            instance = new ColorHelper();
        }
        return instance;
    }

    /**
     * The colour int for "#RRGGBB", "#AARRGGBB" or a colour name; throws
     * IllegalArgumentException for anything else, as Color.parseColor does.
     */
    public int parse(String color) {
        // The short #RGB form is written out as #RRGGBB, which is all Color.parseColor takes.
        if (color.length() == 4 && color.charAt(0) == '#') {
            // Each hex digit is doubled, so "#fa0" becomes "#ffaa00". The check requires the
            // leading '#', so a four-letter colour name such as "blue" is passed on unchanged.
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }
}
