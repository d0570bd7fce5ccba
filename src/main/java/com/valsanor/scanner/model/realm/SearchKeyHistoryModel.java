/*
 * Records search keywords in the default Realm, keyed by the trimmed text, with the time each was
 * last searched. get lists them newest first, and clear deletes them all.
 */
package com.valsanor.scanner.model.realm;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

/**
 * A searched keyword, kept in Realm once per keyword with the time it was last searched.
 */
public class SearchKeyHistoryModel extends RealmObject {

    @PrimaryKey
    String key;
    long time;

    public static void addKey(String key) {
        SearchKeyHistoryModel model = new SearchKeyHistoryModel();
        // Trimming makes " cat" and "cat" one record; searching the same key again overwrites its
        // time through insertOrUpdate, moving it to the top of get().
        model.key = key.trim();
        model.time = System.currentTimeMillis();
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(model));
    }

    /**
     * Every keyword, the most recent first.
     */
    public static List<SearchKeyHistoryModel> get() {
        return Realm.getDefaultInstance().where(SearchKeyHistoryModel.class).sort("time", Sort.DESCENDING).findAll();
    }

    public static void clear() {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(SearchKeyHistoryModel.class));
    }

    public String getKey() {
        return key;
    }
}
