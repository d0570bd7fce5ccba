/*
 * Maps a bought resource's id to its download URL in the default Realm. get looks the record up by
 * primary key, while add and saveUrl write it with insertOrUpdate, so each id has one record that
 * later writes overwrite.
 */
package com.valsanor.scanner.model.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The download address of a bought resource, kept in Realm per resource id.
 */
public class DownloadResourceModel extends RealmObject {

    @PrimaryKey
    String id;
    String url;

    public static DownloadResourceModel get(String id) {
        // Null when no URL has been stored for the id yet.
        return Realm.getDefaultInstance().where(DownloadResourceModel.class).equalTo("id", id).findFirst();
    }

    public static void add(DownloadResourceModel model) {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(model));
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void saveUrl(String url) {
        // The field change and the write happen in one transaction.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            this.url = url;
            realm.insertOrUpdate(this);
        });
    }
}
