// Stand-in for Realm Java (io.realm): base of model classes; a stored (managed) object knows its store and key.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store realm$store;
    transient Object realm$key;

    public void deleteFromRealm() {
        if (realm$store == null) throw new IllegalStateException("Object malformed: missing object in Realm.");
        Realm.checkTransaction(realm$store);
        Realm.delete(realm$store, java.util.Collections.singleton(this));
    }

}
