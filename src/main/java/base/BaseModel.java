/*
 * Maps JSON onto model fields by reflection and back out to a string map. fromJson builds a model
 * with newInstance, takes the annotated fields from mappedFields, and passes each JSON value
 * through convert. convert handles nested objects and lists by calling fromJson again, passing the
 * model being filled as owner so that inner model classes receive it as their enclosing instance.
 * The AppContext flows down the whole tree through setMax. toMap reads the same fields with the
 * same keys.
 */
package base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import annotation.JsonKey;
import annotation.Mappable;
import max.main.AppContext;
import max.main.ComponentFactory;

/**
 * Base of the app's models. Fields marked {@code @Mappable} (named by {@code @JsonKey}, else by
 * the field name) are filled from JSON objects by reflection, and read back by {@link #toMap()}.
 */
public class BaseModel implements Serializable {

    /**
     * Fixed so that serialized models stay readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is left out of serialization; a deserialized model has null here until
     * setMax is called.
     */
    transient AppContext max;

    public BaseModel(AppContext max) {
        this.max = max;
    }

    public AppContext max() {
        return max;
    }

    public void setMax(AppContext max) {
        this.max = max;
    }

    /**
     * The mapped fields as text, keyed by their JSON names; null fields are left out, nested
     * models and lists are written as JSON text.
     */
    public Map<String, String> toMap() {
        // A HashMap keeps no field order. When two fields share a key, the one met later wins, so
        // a superclass field overwrites a subclass field with the same key.
        HashMap<String, String> map = new HashMap<String, String>();
        for (Field field : mappedFields(getClass())) {
            try {
                Object value = field.get(this);
                if (value == null) {
                    continue;
                }
                // Scalars are written as plain text, for example 5 becomes "5" and true becomes
                // "true". Anything else, such as a list or a nested model, is written as JSON.
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    map.put(keyOf(field), String.valueOf(value));
                } else {
                    map.put(keyOf(field), ComponentFactory.getInstance().getGeneralUtils().toJson(value));
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is skipped, and the rest of the map is still built.
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * A new model of the given type filled from a JSON object; null when json is null.
     */
    public static <T> T fromJson(AppContext max, JSONObject json, Class<T> type) {
        return fromJson(max, json, type, null);
    }

    /**
     * One element per array entry, each converted to the given type (a model, String or number).
     */
    public static <T> List<T> fromJsonArray(AppContext max, JSONArray array, Class<T> type) {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // The owner is null here, so an inner model class in the array gets a freshly built
            // enclosing instance.
            list.add((T) convert(max, array.opt(i), type, null));
        }
        return list;
    }

    static <T> T fromJson(AppContext max, JSONObject json, Class<T> type, Object owner) {
        if (json == null) {
            return null;
        }
        T model = newInstance(max, type, owner);
        for (Field field : mappedFields(type)) {
            String key = keyOf(field);
            // A key absent from the JSON leaves the field at whatever its constructor set.
            if (!json.has(key)) {
                continue;
            }
            // The new model is passed as owner so that nested inner model classes are created
            // inside it.
            Object value = convert(max, json.opt(key), field.getGenericType(), model);
            // Field.set throws IllegalArgumentException when null is set on a primitive field, so
            // a JSON null leaves such a field at its default.
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * A JSON value as the given field type: text, numbers and booleans are coerced ("1"/1/true
     * read as true), arrays become lists of their element type, objects become models.
     */
    static Object convert(AppContext max, Object value, Type type, Object owner) {
        // JSONObject.NULL is the JSON null marker, so an explicit null and a missing value both
        // convert to null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == String.class) {
            return value instanceof String ? value : String.valueOf(value);
        }
        if (raw == int.class || raw == Integer.class) {
            // Goes through number(), so the text "3.7" becomes 3.7 and then 3, and true becomes 1.
            return number(value).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number(value).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number(value).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number(value).floatValue();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // Any non-zero number is true: 2 and 0.5 are true, 0 and 0.0 are false.
                return ((Number) value).doubleValue() != 0;
            }
            String text = String.valueOf(value).trim();
            // Any other text is false, for example "yes".
            return text.equals("1") || text.equalsIgnoreCase("true");
        }
        // Checked before the object case: a list field that gets a non-array value is set to null.
        if (List.class.isAssignableFrom(raw)) {
            if (!(value instanceof JSONArray)) {
                return null;
            }
            // With no type argument, elements convert as Object and stay raw JSON values,
            // including JSONObject.
            Type element = Object.class;
            if (type instanceof ParameterizedType) {
                element = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(max, array.opt(i), element, owner));
            }
            return list;
        }
        if (value instanceof JSONObject && raw != Object.class) {
            return fromJson(max, (JSONObject) value, raw, owner);
        }
        // A value reaching this point is kept only if it is already an instance of the target
        // class, otherwise null; a JSONObject into an Object field is kept as it is.
        return raw.isInstance(value) ? value : null;
    }

    static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            // true gives 1 and false gives 0.
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            // Text is parsed as a double after trimming; text that does not parse, such as "abc",
            // gives 0 instead of an exception.
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // A type variable or wildcard falls back to Object, so convert passes the value through
        // unchanged.
        return Object.class;
    }

    /**
     * Builds a model through its (AppContext) or no-argument constructor, of any visibility. An
     * inner (non-static) model class gets the owner as its enclosing instance when the owner fits,
     * else a fresh instance of the enclosing class.
     */
    static <T> T newInstance(AppContext max, Class<T> type, Object owner) {
        // Only non-static member classes need an enclosing instance; static nested and top-level
        // classes do not.
        boolean inner = type.isMemberClass() && !Modifier.isStatic(type.getModifiers());
        Object outer = null;
        if (inner) {
            Class<?> outerType = type.getDeclaringClass();
            // The outer class is built by the same rules, recursively, with no owner.
            outer = outerType.isInstance(owner) ? owner : newInstance(max, outerType, null);
        }
        // Inner class constructors take the enclosing instance as a hidden first parameter. An
        // inner Item(AppContext) therefore has parameters (Outer, AppContext): length 2, with
        // AppContext at index 1.
        int offset = inner ? 1 : 0;
        Constructor<?> withContext = null;
        Constructor<?> plain = null;
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == offset + 1 && params[offset] == AppContext.class) {
                withContext = constructor;
            } else if (params.length == offset) {
                plain = constructor;
            }
        }
        try {
            Object instance;
            // The AppContext constructor is preferred whenever both kinds exist.
            if (withContext != null) {
                withContext.setAccessible(true);
                instance = inner ? withContext.newInstance(outer, max) : withContext.newInstance(max);
            } else if (plain != null) {
                plain.setAccessible(true);
                instance = inner ? plain.newInstance(outer) : plain.newInstance();
            } else {
                // Not a ReflectiveOperationException, so it leaves this method as it is rather
                // than being wrapped.
                throw new IllegalArgumentException("no usable constructor in " + type.getName());
            }
            // Sets max even when the no-argument constructor was used, so every BaseModel built
            // here carries the context.
            if (instance instanceof BaseModel) {
                ((BaseModel) instance).setMax(max);
            }
            return type.cast(instance);
        } catch (ReflectiveOperationException e) {
            // This includes exceptions thrown inside the model's own constructor, which arrive
            // wrapped in InvocationTargetException.
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    static List<Field> mappedFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the given class up through its superclasses, stopping before BaseModel, so
        // BaseModel's own max field is never mapped. Subclass fields come first.
        for (Class<?> c = type; c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields include the hidden reference an inner class keeps to its
                // enclosing instance.
                if (Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (field.getAnnotation(Mappable.class) != null || field.getAnnotation(JsonKey.class) != null) {
                    // Makes private fields readable and writable for both toMap and fromJson.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String keyOf(Field field) {
        JsonKey key = field.getAnnotation(JsonKey.class);
        return key != null ? key.value() : field.getName();
    }
}
