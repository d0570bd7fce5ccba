/*
 * Recursively converts an object graph into org.json values: wrap picks a conversion by type and
 * recurses into map values, collection and array items, and @JsonKey fields, and toJson renders
 * the result as text. keyedFields gathers annotated instance fields up the class chain. put writes
 * each member and falls back to text when JSONObject rejects a value. Recursion depth is capped,
 * so a deep or cyclic graph ends in a string instead of overflowing the stack.
 */
package util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import annotation.JsonKey;

/**
 * JSON text for maps, collections and models (org.json).
 */
public class GeneralUtils {

    /**
     * Beyond 16 nested levels a value is written as its toString text, so a model that refers to
     * itself stops there instead of recursing forever.
     */
    private static final int MAX_DEPTH = 16;

    private static GeneralUtils instance;

    private GeneralUtils() {
    }

    public static synchronized GeneralUtils getInstance() {
        if (instance == null) {
            instance = new GeneralUtils();
        }
        return instance;
    }

    /**
     * The JSON text of value: a Map becomes an object, a Collection or array an array, a String,
     * number or boolean a JSON value. Any other object becomes an object of its fields annotated
     * {@code @JsonKey("name")}, keyed by that name (models); fields without it are left out.
     * Returns "" for null.
     */
    public String toJson(Object value) {
        if (value == null) {
            // Only a top-level null gives empty text; nested nulls become JSON null.
            return "";
        }
        Object json = wrap(value, 0);
        // A top-level string is quoted and escaped, so ab"c becomes "ab\"c", while numbers and
        // booleans print as themselves.
        if (json instanceof String) {
            return JSONObject.quote((String) json);
        }
        return String.valueOf(json);
    }

    private Object wrap(Object value, int depth) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (depth > MAX_DEPTH) {
            return String.valueOf(value);
        }
        // Values that are already JSON pass through unchanged.
        if (value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL) {
            return value;
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        // Characters and enum constants become their toString text.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into text with String.valueOf, so a null key becomes "null", and
                // when two keys print the same the last one written wins.
                put(object, String.valueOf(entry.getKey()), wrap(entry.getValue(), depth + 1));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(wrap(item, depth + 1));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(wrap(Array.get(value, i), depth + 1));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field field : keyedFields(value.getClass())) {
            try {
                field.setAccessible(true);
                // A field that cannot be read is skipped, and the remaining fields are still
                // written.
                put(object, field.getAnnotation(JsonKey.class).value(), wrap(field.get(value), depth + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    private List<Field> keyedFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Fields are collected subclass first, so when a superclass field shares a key with a
        // subclass field, the superclass one is written later and wins.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(JsonKey.class) != null) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (Exception e) {
            // Non-finite doubles are not JSON; they are written as text.
            try {
                object.put(name, String.valueOf(value));
            } catch (Exception ignored) {
            }
        }
    }
}
