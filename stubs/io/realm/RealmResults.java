// Stand-in for Realm Java (io.realm): the result list of a RealmQuery.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Holds the stored objects found by its query. While it has listeners (asObservable) it is live: after each
 * commit the query runs again on the looper of the thread that made it, and the listeners are told.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final Looper looper = Realm.callerLooper();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> data;
    private volatile boolean loaded;

    RealmResults(Realm realm, RealmQuery<E> query, List<E> data, boolean loaded) {
        this.realm = realm;
        this.query = query;
        this.data = data;
        this.loaded = loaded;
    }

    @Override
    public E get(int location) {
        return data.get(location);
    }

    @Override
    public int size() {
        return data.size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    void loadAsync() {
        Realm.EXECUTOR.execute(() -> {
            final List<E> found = query.run();
            new Handler(looper).post(() -> deliver(found));
        });
    }

    void refreshLater() {
        new Handler(looper).post(() -> deliver(query.run()));
    }

    private void deliver(List<E> found) {
        data = found;
        loaded = true;
        for (Runnable listener : listeners) listener.run();
    }

    public boolean deleteAllFromRealm() {
        Realm.checkTransaction(realm.store);
        if (data.isEmpty()) return false;
        Realm.delete(realm.store, data);
        data = new ArrayList<>();
        return true;
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmQuery<E> sorted = query.sorted(new String[]{fieldName}, new Sort[]{sortOrder});
        return new RealmResults<>(realm, sorted, sorted.sortList(new ArrayList<>(data)), loaded);
    }

    /** Emits these results at once (maybe not loaded yet) and again whenever they are loaded or refreshed. */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.create(new Observable.OnSubscribe<RealmResults<E>>() {
            @Override
            public void call(final Subscriber<? super RealmResults<E>> subscriber) {
                final Runnable listener = () -> {
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(RealmResults.this);
                };
                addListener(listener);
                subscriber.add(Subscriptions.create(() -> removeListener(listener)));
                subscriber.onNext(RealmResults.this);
            }
        });
    }

    private synchronized void addListener(Runnable listener) {
        if (listeners.isEmpty()) realm.store.live.add(this);
        listeners.add(listener);
    }

    private synchronized void removeListener(Runnable listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) realm.store.live.removeIf(r -> r == this);
    }
}
