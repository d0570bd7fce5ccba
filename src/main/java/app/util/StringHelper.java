/*
 * A lazily created singleton of string tests and formatting helpers. format chooses between index
 * tokens and String.format depending on the template. The other methods cover emptiness tests,
 * truncation, joining, number formatting and HTTP status text.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String tests and formatting used across the app.
 */
public class StringHelper {

    /**
     * Matches "{digits}" tokens and captures the digits as group 1.
     */
    private static final Pattern INDEX_TOKEN = Pattern.compile("\\{(\\d+)\\}");

    private static StringHelper instance;

    private StringHelper() {
    }

    public static synchronized StringHelper getInstance() {
        if (instance == null) {
            instance = new StringHelper();
        }
        return instance;
    }

    /**
     * Fills a template. Templates written with "{0}", "{1}" ... get the argument at that index
     * (tokens without an argument stay as they are); any other template goes through
     * String.format(Locale.ROOT, fmt, args), as the ApiPaths "%s" templates do.
     */
    public String format(String fmt, Object... args) {
        if (fmt == null) {
            return null;
        }
        if (args == null) {
            // Null varargs are treated as no arguments, so every token stays unreplaced.
            args = new Object[0];
        }
        Matcher matcher = INDEX_TOKEN.matcher(fmt);
        // The first token found decides the path. A template holding both "{0}" and "%s" takes
        // this branch, and its "%s" is left as it is.
        if (matcher.find()) {
            StringBuffer sb = new StringBuffer();
            do {
                int index = Integer.parseInt(matcher.group(1));
                // An index past the arguments keeps the token, so format("{0} of {2}", "a", "b")
                // gives "a of {2}". A null argument becomes "null".
                String value = index < args.length ? String.valueOf(args[index]) : matcher.group();
                // quoteReplacement makes "$" and "\" in a value come out literally instead of
                // being read as group references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
            } while (matcher.find());
            matcher.appendTail(sb);
            return sb.toString();
        }
        // Locale.ROOT keeps numbers in ASCII digits whatever the device language. A template that
        // does not match its arguments throws from String.format.
        return String.format(Locale.ROOT, fmt, args);
    }

    /**
     * True for null and for zero length; whitespace counts as content.
     */
    public boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True when s holds at least one non-whitespace character.
     */
    public boolean isNotBlank(CharSequence s) {
        // trim removes characters up to U+0020, so "  " and "\t" both count as blank.
        return s != null && s.toString().trim().length() > 0;
    }

    /**
     * Keeps at most maxLength characters; a shortened string ends with "...".
     */
    public String truncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        // The "..." is added on top of maxLength, so truncate("abcdef", 3) gives "abc...", six
        // characters. A negative maxLength gives just "...".
        return s.substring(0, Math.max(0, maxLength)) + "...";
    }

    /**
     * Joins the parts with the separator; null parts are left out, a null list gives "".
     */
    public String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        if (parts == null) {
            return "";
        }
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            // The separator is added only once something has been appended, so ["a", null, "b"]
            // with "," gives "a,b". An empty first part also suppresses the next separator, so
            // ["", "b"] gives "b".
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Formats a number with a DecimalFormat pattern such as "0.00", always with "." as the
     * decimal point.
     */
    public String formatNumber(double value, String pattern) {
        // A new DecimalFormat is made on each call; its default rounding is half-even, so 0.125
        // with "0.00" gives "0.12". A malformed pattern throws IllegalArgumentException.
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }

    /**
     * The HTTP status line text for a code, e.g. "200 OK"; code 0 means no response arrived.
     */
    public String getStatusText(int code) {
        String text;
        switch (code) {
            case 0: text = "No Response"; break;
            case 200: text = "OK"; break;
            case 201: text = "Created"; break;
            case 204: text = "No Content"; break;
            case 301: text = "Moved Permanently"; break;
            case 302: text = "Found"; break;
            case 304: text = "Not Modified"; break;
            case 400: text = "Bad Request"; break;
            case 401: text = "Unauthorized"; break;
            case 403: text = "Forbidden"; break;
            case 404: text = "Not Found"; break;
            case 405: text = "Method Not Allowed"; break;
            case 408: text = "Request Timeout"; break;
            case 500: text = "Internal Server Error"; break;
            case 502: text = "Bad Gateway"; break;
            case 503: text = "Service Unavailable"; break;
            case 504: text = "Gateway Timeout"; break;
            // Codes not listed fall back to this text, e.g. 418 gives "418 Unknown Status".
            default: text = "Unknown Status"; break;
        }
        return code + " " + text;
    }
}
