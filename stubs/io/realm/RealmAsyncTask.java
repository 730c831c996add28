// Stand-in for Realm Java (io.realm): handle of an async transaction.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
