// Stand-in for Realm Java (io.realm): a query over one class of the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conditions are ANDed; or() starts a new AND-branch: a.b.or().c = (a AND b) OR c.
 * Field names may follow links: "users.username" matches when any element of the list matches.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean test(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** OR of AND-branches; conditions go to the last branch. */
    private final List<List<Condition>> root;
    private String[] sortFields = {};
    private Sort[] sortOrders = {};

    RealmQuery(Realm realm, Class<E> clazz) {
        this(realm, clazz, newGroup());
    }

    private RealmQuery(Realm realm, Class<E> clazz, List<List<Condition>> root) {
        this.realm = realm;
        this.clazz = clazz;
        this.root = root;
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        return group;
    }

    private static boolean matches(List<List<Condition>> group, Object object) {
        for (List<Condition> branch : group) {
            boolean all = true;
            for (Condition c : branch) if (all) all = c.test(object);
            if (all) return true;
        }
        return false;
    }

    private RealmQuery<E> add(Condition condition) {
        root.get(root.size() - 1).add(condition);
        return this;
    }

    private static List<Object> values(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) continue;
                Object value = Realm.get(Realm.field(o.getClass(), name), o);
                if (value instanceof RealmList) next.addAll((RealmList<?>) value);
                else next.add(value);
            }
            current = next;
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            return a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float
                    ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                    : Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static boolean same(Object a, Object b, boolean insensitive) {
        if (insensitive && a instanceof String && b instanceof String) return ((String) a).equalsIgnoreCase((String) b);
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return a == null ? b == null : a.equals(b);
    }

    private RealmQuery<E> equal(final String fieldName, final Object value, Case casing, final boolean expected) {
        final boolean insensitive = casing == Case.INSENSITIVE;
        return add(o -> {
            for (Object v : values(o, fieldName)) if (same(v, value, insensitive)) return expected;
            return !expected;
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return equal(fieldName, value, casing, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return equal(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return equal(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return equal(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(final String fieldName, String value, Case casing) {
        final boolean insensitive = casing == Case.INSENSITIVE;
        final String part = insensitive ? value.toLowerCase() : value;
        return add(o -> {
            for (Object v : values(o, fieldName)) {
                if (v != null && (insensitive ? v.toString().toLowerCase() : v.toString()).contains(part)) return true;
            }
            return false;
        });
    }

    /**
     * An empty candidates array here simply matches nothing, whereas Realm throws
     * IllegalArgumentException for empty values.
     */
    public RealmQuery<E> in(final String fieldName, final String[] candidates) {
        return add(o -> {
            for (Object v : values(o, fieldName)) for (String c : candidates) if (same(v, c, false)) return true;
            return false;
        });
    }

    public RealmQuery<E> or() {
        root.add(new ArrayList<Condition>());
        return this;
    }

    /** The matching stored objects, sorted; re-run by live results. */
    List<E> run() {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmModel o : realm.store.table(clazz).values()) if (matches(root, o)) found.add(clazz.cast(o));
            return sortList(found);
        }
    }

    List<E> sortList(List<E> list) {
        if (sortFields.length > 0) Collections.sort(list, (a, b) -> {
            for (int i = 0; i < sortFields.length; i++) {
                int c = compare(Realm.get(Realm.field(a.getClass(), sortFields[i]), a), Realm.get(Realm.field(b.getClass(), sortFields[i]), b));
                if (c != 0) return sortOrders[i] == Sort.DESCENDING ? -c : c;
            }
            return 0;
        });
        return list;
    }

    /** The same conditions with another sort order. */
    RealmQuery<E> sorted(String[] fieldNames, Sort[] orders) {
        RealmQuery<E> query = new RealmQuery<>(realm, clazz, root);
        query.sortFields = fieldNames;
        query.sortOrders = orders;
        return query;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, run(), true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAllSorted(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return sorted(fieldNames, sortOrders).findAll();
    }

    /** Empty and not loaded until the query has run on a background thread and been handed to the caller's looper. */
    public RealmResults<E> findAllAsync() {
        // On a thread without a looper the results are handed to the main looper here, whereas
        // Realm throws IllegalStateException for async queries on such a thread.
        RealmResults<E> results = new RealmResults<>(realm, this, new ArrayList<E>(), false);
        results.loadAsync();
        return results;
    }

    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        return sorted(new String[]{fieldName}, new Sort[]{sortOrder}).findAllAsync();
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }
}
