// Stand-in for Realm (io.realm), which needs a native library and a bytecode transformer: an
// in-memory store of RealmObjects. insertOrUpdate keeps one object per @PrimaryKey value, where()
// queries by field, RealmResults sort and delete. Nothing is written to disk.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    /** Runs inside {@link #executeTransaction}. */
    public interface Transaction {
        void execute(Realm realm);
    }

    static final Object LOCK = new Object();
    static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> TABLES = new HashMap<>();
    static RealmConfiguration defaultConfiguration;
    static Context applicationContext;

    private Realm() {
    }

    public static void init(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    /** Stores the object, replacing the one with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        synchronized (LOCK) {
            TABLES.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(keyOf(object), object);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<E>(type);
    }

    /** Removes every object of the class. */
    public void delete(Class<? extends RealmObject> type) {
        synchronized (LOCK) {
            TABLES.remove(type);
        }
    }

    static <E extends RealmObject> List<E> all(Class<E> type) {
        synchronized (LOCK) {
            List<E> rows = new ArrayList<>();
            LinkedHashMap<Object, RealmObject> table = TABLES.get(type);
            if (table != null) {
                for (RealmObject row : table.values()) {
                    rows.add(type.cast(row));
                }
            }
            return rows;
        }
    }

    static void remove(RealmObject object) {
        synchronized (LOCK) {
            LinkedHashMap<Object, RealmObject> table = TABLES.get(object.getClass());
            if (table != null) {
                table.values().removeIf(row -> row == object);
            }
        }
    }

    /** The @PrimaryKey field's value, or the object itself when the class has none. */
    static Object keyOf(RealmObject object) {
        for (Class<?> c = object.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    Object key = get(object, field);
                    if (key == null) {
                        throw new IllegalArgumentException("primary key " + field.getName() + " is null");
                    }
                    return key;
                }
            }
        }
        return new Identity(object);
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + type.getName());
    }

    static Object get(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Key for objects without a primary key: equal only to itself. */
    static final class Identity {
        final Object object;

        Identity(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Identity && ((Identity) other).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }
}
