// Stand-in for Realm's RealmQuery (see Realm.java): filters the stored objects of one class by
// field value, optionally sorted.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    final Class<E> type;
    final List<Field> fields = new ArrayList<>();
    final List<Object> values = new ArrayList<>();
    String sortField;
    Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> sort(String fieldName, Sort order) {
        Realm.field(type, fieldName);
        sortField = fieldName;
        sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (E row : Realm.all(type)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (sortField != null) {
            Field field = Realm.field(type, sortField);
            Comparator<E> order = Comparator.comparing(row -> (Comparable) Realm.get(row, field),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return new RealmResults<E>(rows);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(Realm.field(type, fieldName));
        values.add(value);
        return this;
    }

    private boolean matches(E row) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.get(row, fields.get(i));
            Object wanted = values.get(i);
            if (!Objects.equals(actual, wanted)) {
                return false;
            }
        }
        return true;
    }
}
