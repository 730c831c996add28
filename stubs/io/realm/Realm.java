// Stand-in for Realm Java (io.realm): an in-memory object store per configuration name, shared by all threads.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Objects are stored as copies (an upsert by the @PrimaryKey field updates the stored object in place); queries
 * hand out the stored objects themselves, so they act as managed objects. Reads and writes lock the store's
 * monitor; a write transaction also holds the store's lock, so transactions run one at a time. A failed
 * transaction is not rolled back.
 */
public class Realm implements Closeable {

    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = new HashMap<>();
        /** Results with listeners (asObservable); they are re-queried on their looper after each commit. */
        final List<RealmResults<?>> live = new CopyOnWriteArrayList<>();

        LinkedHashMap<Object, RealmModel> table(Class<?> clazz) {
            LinkedHashMap<Object, RealmModel> table = tables.get(clazz);
            if (table == null) tables.put(clazz, table = new LinkedHashMap<>());
            return table;
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;
    private boolean inTransaction;

    /**
     * Only the configuration's name is used to pick a store; schema version, migration and the
     * delete-if-migration-needed flag are never checked here, whereas Realm compares the schema
     * and runs the migration or throws when it has changed.
     */
    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            Store s = STORES.get(configuration.name);
            if (s == null) STORES.put(configuration.name, s = new Store());
            store = s;
        }
    }

    /**
     * The context is ignored here and only a default configuration is set; Realm also uses the
     * context to load its native library and locate its files.
     */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        // Each call builds a new instance here, whereas Realm hands back a per-thread cached
        // instance with a reference count; close() here only marks this one object as closed.
        return new Realm(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        store.lock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        endTransaction();
        for (RealmResults<?> results : store.live) results.refreshLater();
    }

    public void cancelTransaction() {
        // Writes made since beginTransaction stay in the store here, whereas Realm discards them
        // on cancel.
        endTransaction();
    }

    private void endTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        inTransaction = false;
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction on a background thread; the callbacks come back on the caller's looper (else the main one). */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        // On a thread without a looper the callbacks here go to the main looper, whereas Realm
        // throws IllegalStateException when callbacks are given on such a thread.
        final Looper looper = callerLooper();
        final Future<?> future = EXECUTOR.submit(() -> {
            Realm realm = new Realm(configuration);
            try {
                realm.executeTransaction(transaction);
                if (onSuccess != null) new Handler(looper).post(onSuccess::onSuccess);
            } catch (final Throwable e) {
                if (onError != null) new Handler(looper).post(() -> onError.onError(e));
                else e.printStackTrace();
            } finally {
                realm.close();
            }
        });
        return new RealmAsyncTask() {
            @Override
            public void cancel() {
                future.cancel(true);
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }
        };
    }

    public void insertOrUpdate(RealmModel object) {
        checkTransaction(store);
        synchronized (store) {
            transfer(object, store, new IdentityHashMap<Object, RealmModel>());
        }
    }

    public void insertOrUpdate(Iterable<? extends RealmModel> objects) {
        checkTransaction(store);
        synchronized (store) {
            Map<Object, RealmModel> seen = new IdentityHashMap<>();
            for (RealmModel object : objects) transfer(object, store, seen);
        }
    }

    /** A detached deep copy. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        // Unmanaged objects are deep-copied here too, whereas Realm rejects them with
        // IllegalArgumentException.
        synchronized (store) {
            return transfer(object, null, new IdentityHashMap<Object, RealmModel>());
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            Map<Object, RealmModel> seen = new IdentityHashMap<>();
            for (E object : objects) copies.add(transfer(object, null, seen));
        }
        return copies;
    }

    public void deleteAll() {
        checkTransaction(store);
        synchronized (store) {
            store.tables.clear();
        }
    }

    public void close() {
        if (inTransaction) cancelTransaction();
        closed = true;
    }

    static Looper callerLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    static void checkTransaction(Store store) {
        if (!store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Stored fields: not static, transient, synthetic or @Ignore; RealmObject's own fields are left out. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With a store: stores object (upsert by primary key, else a new row), linked objects included, and returns
     * the stored object. Without: returns a detached deep copy. Caller holds the store's monitor.
     */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E transfer(E object, Store store, Map<Object, RealmModel> seen) {
        RealmModel target = seen.get(object);
        if (target != null) return (E) target;
        Class<?> clazz = object.getClass();
        if (store != null) {
            Field primaryKey = null;
            for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) primaryKey = f;
            Object key = primaryKey == null ? new Object() : get(primaryKey, object);
            LinkedHashMap<Object, RealmModel> table = store.table(clazz);
            target = table.get(key);
            if (target == null) {
                table.put(key, target = newInstance(clazz));
                if (target instanceof RealmObject) {
                    ((RealmObject) target).realm$store = store;
                    ((RealmObject) target).realm$key = key;
                }
            }
        } else {
            target = newInstance(clazz);
        }
        seen.put(object, target);
        if (target == object) return (E) target;
        try {
            for (Field f : fields(clazz)) {
                Object value = f.get(object);
                if (RealmList.class.isAssignableFrom(f.getType())) {
                    RealmList<RealmModel> list = new RealmList<>();
                    if (value != null) for (Object e : (List<?>) value) list.add(transfer((RealmModel) e, store, seen));
                    value = list;
                } else if (value instanceof RealmModel) {
                    value = transfer((RealmModel) value, store, seen);
                }
                f.set(target, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return (E) target;
    }

    private static RealmModel newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmModel) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Removes stored objects and every RealmList link to them. */
    static void delete(Store store, Collection<?> objects) {
        final Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        gone.addAll(objects);
        synchronized (store) {
            for (LinkedHashMap<Object, RealmModel> table : store.tables.values()) table.values().removeIf(gone::contains);
            // Only RealmList links are pruned; a plain field that points at a deleted object keeps
            // it here, whereas Realm sets such links to null.
            for (LinkedHashMap<Object, RealmModel> table : store.tables.values()) {
                for (RealmModel object : table.values()) {
                    for (Field f : fields(object.getClass())) {
                        Object value = RealmList.class.isAssignableFrom(f.getType()) ? get(f, object) : null;
                        if (value != null) ((List<?>) value).removeIf(gone::contains);
                    }
                }
            }
        }
    }
}
