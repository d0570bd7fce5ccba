// Stand-in for Realm's RealmConfiguration (see Realm.java): the store is in memory, so the
// configuration carries nothing; b() keeps the shrunk name the app calls.
package io.realm;

public class RealmConfiguration {

    RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
        }

        /** Builder.deleteRealmIfMigrationNeeded(): nothing to migrate in memory. */
        public Builder b() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
