/*
 * Keeps per-lesson playback progress in the default Realm so a lesson can resume where it stopped
 * and recent lessons can be listed. Static methods read, add and delete records. The set methods
 * only change the object in memory, for building a record before add. Each save method changes one
 * field and writes the whole record in its own transaction through save.
 */
package com.valsanor.scanner.model.realm;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

/**
 * Where the user stopped in a lesson: 1-based session and item, position in seconds. One record
 * per lesson id, kept in Realm.
 */
public class LessonPlayHistoryModel extends RealmObject {

    @PrimaryKey
    String id;
    String userId;
    String title;
    String image;
    String itemTitle;
    int session;
    int item;
    long currTime;
    /**
     * Time of the last play; get() sorts by it, so saving a larger playTime moves the lesson to
     * the top of the list.
     */
    long playTime;
    boolean weLesson;

    /**
     * Every record, the most recently played first.
     */
    public static List<LessonPlayHistoryModel> get() {
        return Realm.getDefaultInstance().where(LessonPlayHistoryModel.class).sort("playTime", Sort.DESCENDING).findAll();
    }

    public static LessonPlayHistoryModel get(String id) {
        // Null when the lesson has never been saved.
        return Realm.getDefaultInstance().where(LessonPlayHistoryModel.class).equalTo("id", id).findFirst();
    }

    public static void add(LessonPlayHistoryModel model) {
        // Inserts or replaces by id, writing every field of the given object, so fields left unset
        // overwrite stored ones with their defaults.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(model));
    }

    public static void remove(LessonPlayHistoryModel model) {
        // deleteFromRealm works only on a managed object, such as one returned by get, not on one
        // built with new.
        Realm.getDefaultInstance().executeTransaction(realm -> model.deleteFromRealm());
    }

    public static void removeAll() {
        // Deletes every lesson record in one transaction.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(LessonPlayHistoryModel.class));
    }

    /**
     * Runs the change inside the transaction before insertOrUpdate, so the field update and the
     * write commit together; each save call is a separate transaction.
     */
    private void save(Runnable change) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            change.run();
            realm.insertOrUpdate(this);
        });
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void saveTitle(String title) {
        save(() -> this.title = title);
    }

    public String getImage() {
        return image;
    }

    public void saveImage(String image) {
        save(() -> this.image = image);
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void saveSession(int session) {
        save(() -> this.session = session);
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void saveItem(int item) {
        save(() -> this.item = item);
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void saveItemTitle(String itemTitle) {
        save(() -> this.itemTitle = itemTitle);
    }

    /**
     * Seconds into the item.
     */
    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    /**
     * The player's position in milliseconds, kept in seconds.
     */
    public void saveCurrTime(long positionMillis) {
        // Integer division drops the fraction: 65,400 ms is stored as 65 seconds.
        save(() -> this.currTime = positionMillis / 1000L);
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void savePlayTime(long playTime) {
        save(() -> this.playTime = playTime);
    }

    public void saveIsWeLesson(boolean weLesson) {
        save(() -> this.weLesson = weLesson);
    }
}
