// Stand-in for Realm Java (io.realm): sort order of RealmQuery/RealmResults.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
