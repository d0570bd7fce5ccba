/*
 * A stateless singleton of string helpers for URLs. hasQuery and parseParams both use only the
 * text between the first '?' and the next '#', so a fragment never leaks into the parameters.
 * Decoding uses URLDecoder with UTF-8, and encoding uses Android's Uri.encode.
 */
package util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL tests, query-string parsing and URL encoding.
 */
public class MiscUtils {

    private static MiscUtils instance;

    private MiscUtils() {
    }

    public static synchronized MiscUtils getInstance() {
        if (instance == null) {
            instance = new MiscUtils();
        }
        return instance;
    }

    /**
     * True for an http:// or https:// address.
     */
    public boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * True when the url has a non-empty query string after "?".
     */
    public boolean hasQuery(String url) {
        if (url == null) {
            return false;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return false;
        }
        // For example, a?#frag has an empty query and gives false, while a?x=1#f has the query x=1
        // and gives true.
        int end = url.indexOf('#', index);
        String query = end < 0 ? url.substring(index + 1) : url.substring(index + 1, end);
        return !query.isEmpty();
    }

    /**
     * The query parameters of a url, decoded, in their order; a name without "=" maps to "" and a
     * repeated name keeps its last value. Empty when there is no query.
     */
    public Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (url == null) {
            return params;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        String query = url.substring(index + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces from "&&" are skipped. For example, ?a=1&&b&a=2 gives {a=2, b=""}, and a
        // keeps its first position because putting an existing key again does not change insertion
        // order.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            // Only the first '=' splits the pair, so k=a=b gives the value a=b.
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private String decode(String s) {
        try {
            // URLDecoder turns '+' into a space; a malformed escape such as %zz throws, and the
            // raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * The text encoded for use as one query value (UTF-8, spaces as "%20").
     */
    public String encode(String text) {
        if (text == null) {
            return "";
        }
        // Uri.encode escapes everything except letters, digits and the characters _-!.~'()*, so
        // '&', '=' and spaces all become percent escapes.
        return Uri.encode(text);
    }
}
