// Stand-in for Realm's RealmObject (see Realm.java): the base of stored model classes.
package io.realm;

public abstract class RealmObject {

    /** Removes this object from the store. */
    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
