// Stand-in for Realm Java (io.realm): interface of generated proxies (the stand-in makes none).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
