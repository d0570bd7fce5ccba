// Stand-in for Realm's RealmResults (see Realm.java): a query's rows as a List.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    /** Drops the row from this list only (LessonPlayHistoryAdapter removes a deleted record from its rows). */
    @Override
    public E remove(int index) {
        return rows.remove(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
