/*
 * Reads and writes the contact store of users, groups and tags kept in Realm. Writes pass a lambda
 * to the base class's transaction helpers, either synchronously or on a background thread with
 * success and error callbacks. Most reads query through getRealm and return detached copies made
 * by copyFromRealm, so callers can keep them after the Realm closes, but edits to them are not
 * saved. A few reads return live RealmResults that load asynchronously instead. The two search
 * methods turn debounced text-change events into Realm queries and report to listener interfaces
 * until the returned Subscription is unsubscribed. Role-dependent queries read the current ids
 * from GlobalConstants.
 */
package com.lanbelio.client.contacts.db;

import android.text.TextUtils;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.GlobalConstants;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

public class ArtContactDB extends ArtBaseDB {

    /**
     * Hides the base class's mDB; only this class's getInstance fills it.
     */
    private static ArtContactDB mDB;

    public static synchronized ArtContactDB getInstance() {
        if (mDB == null) {
            mDB = new ArtContactDB();
        }
        return mDB;
    }

    /**
     * insertOrUpdate writes each entity and overwrites a stored row with the same primary key; the
     * call blocks until the transaction commits.
     */
    public void insertUsers(List<ArtUserEntity> users) {
        executeTransactionSync((realm) -> realm.insertOrUpdate(users));
    }

    /**
     * Same write as insertUsers, but onSuccess or onError fires later on the calling thread.
     */
    public void insertUsersAsync(List<ArtUserEntity> users, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        executeTransactionAsync((realm) -> {
            realm.insertOrUpdate(users);
        }, onSuccess, onError);
    }


    public void removeUserById(String uid) {
    }

    /**
     * Deletes every group row and leaves users and tags in place.
     */
    public void removeGroupContacts() {
        RealmResults<ArtGroupEntity> groups = getRealm().where(ArtGroupEntity.class).findAll();
        executeTransactionSync((realm) -> {
            groups.deleteAllFromRealm();
        });
    }

    /**
     * Deletes every user and tag; groups stay, unlike in removeAllContactsAsync.
     */
    public void removeAllContacts() {
        RealmResults<ArtUserEntity> users = getRealm().where(ArtUserEntity.class).findAll();
        RealmResults<ArtTagEntity> tags = getRealm().where(ArtTagEntity.class).findAll();

        executeTransactionSync((realm) -> {
            users.deleteAllFromRealm();
            tags.deleteAllFromRealm();
        });
    }

    public void removeAllContactsAsync(Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        // Queried inside the transaction: it runs on another thread, with its own Realm.
        executeTransactionAsync((realm) -> {
            RealmResults<ArtUserEntity> users = realm.where(ArtUserEntity.class).findAll();
            RealmResults<ArtGroupEntity> groups = realm.where(ArtGroupEntity.class).findAll();
            RealmResults<ArtTagEntity> tags = realm.where(ArtTagEntity.class).findAll();
            users.deleteAllFromRealm();
            groups.deleteAllFromRealm();
            tags.deleteAllFromRealm();
        }, onSuccess, onError);
    }


    public void updateUser(ArtUserEntity user) {
    }

    /**
     * Every user, highest "sort" value first.
     */
    public List<ArtUserEntity> fetchUsers() {
        RealmResults<ArtUserEntity> results = getRealm().where(ArtUserEntity.class).findAllSorted("sort", Sort.DESCENDING);
        return getRealm().copyFromRealm(results);
    }

    /**
     * An empty array gives null rather than an empty result. Otherwise the results are live and
     * empty until isLoaded() turns true, so callers need a change listener or must check isLoaded.
     */
    public RealmResults<ArtUserEntity> fetchUsersByIds(String uids[]) {
        if (uids.length == 0) {
            return null;
        }
        return getRealm().where(ArtUserEntity.class).in("id", uids).findAllAsync();
    }


    /**
     * Receives detached copies of the matches, or null when no text stream was given.
     */
    public interface UserOrGroupSearchListener<T> {
        void onSearchFinished(List<T> result);

        void onFailure(Throwable throwable);
    }

    /**
     * Text events are debounced by 200 ms, so typing "ann" and then "anna" within that window
     * queries only "anna". Queries are built after observeOn(mainThread) because Realm async
     * queries need a Looper thread. switchMap drops the previous query when new text arrives.
     * Blank text maps to an empty stream, so the listener is not called and keeps the last
     * results. Async results first arrive unloaded, hence the isLoaded filter. After that, each
     * change to the data emits again and calls the listener with a fresh copy.
     */
    public <E extends RealmModel> Subscription searchUsersOrGroups(Observable<TextViewTextChangeEvent> filterText,
                                                           Class<E> clazz, String type, UserOrGroupSearchListener<E> searchListener) {
        if (filterText == null) {
            searchListener.onSearchFinished(null);
            return null;
        }

        return filterText.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(textViewTextChangeEvent -> {
                    String searchString = textViewTextChangeEvent.text().toString().trim();
                    Observable<RealmResults<E>> query = Observable.empty();
                    if (!searchString.isEmpty()) {
                        String fieldName = "username";
                        // Users are matched on username and limited to the given type, or to
                        // teachers when type is null; any other class is matched on its name
                        // field.
                        if (clazz == ArtUserEntity.class){
                            if (type !=null){
                                query = getRealm().where(clazz).equalTo("type", type).contains(fieldName, searchString, Case.INSENSITIVE)
                                        .findAllSortedAsync(fieldName, Sort.ASCENDING).asObservable();

                            }else {
                                fieldName = "username";
                                query = getRealm().where(clazz).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_TEACHER).contains(fieldName, searchString, Case.INSENSITIVE)
                                        .findAllSortedAsync(fieldName, Sort.ASCENDING).asObservable();
                            }

                        }else {
                            fieldName ="name";
                            query = getRealm().where(clazz).contains(fieldName, searchString, Case.INSENSITIVE)
                                    .findAllSortedAsync(fieldName, Sort.ASCENDING).asObservable();
                        }


                    }
                    return query;
                })
                .filter(results -> results.isLoaded())
                .subscribe(results -> {
                    if (searchListener != null) {
                        searchListener.onSearchFinished(getRealm().copyFromRealm(results));
                    }

                }, throwable -> {
                    if (searchListener != null) {
                        searchListener.onFailure(throwable);
                    }
                });
    }

    public interface UserAndGroupSearchListener {
        void onSearchFinished(ContactSearchResult result);

        void onFailure(Throwable throwable);
    }

    /**
     * Carries the live results of both queries. The getters return null instead of an empty list,
     * and detached copies otherwise.
     */
    public static class ContactSearchResult {
        public RealmResults<ArtUserEntity> users;
        public RealmResults<ArtGroupEntity> groups;

        public List<ArtUserEntity> getUserList() {
            return users.isEmpty() ? null : ArtContactDB.getInstance().getRealm().copyFromRealm(users);
        }

        public List<ArtGroupEntity> getGroipList() {
            return groups.isEmpty() ? null : ArtContactDB.getInstance().getRealm().copyFromRealm(groups);
        }
    }

    /**
     * Works like searchUsersOrGroups but runs two queries together: one on username over users of
     * any type, and one on name over groups.
     */
    public Subscription searchUsersAndGroups(Observable<TextViewTextChangeEvent> filterText, UserAndGroupSearchListener searchListener) {
        if (filterText == null) {
            searchListener.onSearchFinished(null);
            return null;
        }

        return filterText.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(textViewTextChangeEvent -> {
                    String searchString = textViewTextChangeEvent.text().toString().trim();
                    Observable<ContactSearchResult> query = Observable.empty();
                    if (!searchString.isEmpty()) {
                        String fieldName = "username";
                        Observable<RealmResults<ArtUserEntity>> userQuery = getRealm().where(ArtUserEntity.class)
                                .contains(fieldName, searchString, Case.INSENSITIVE).findAllSortedAsync(fieldName, Sort.ASCENDING).asObservable();

                        fieldName = "name";
                        Observable<RealmResults<ArtGroupEntity>> groupQuery = getRealm().where(ArtGroupEntity.class)
                                .contains(fieldName, searchString, Case.INSENSITIVE).findAllSortedAsync(fieldName, Sort.ASCENDING).asObservable();

                        // combineLatest emits only once both queries have emitted, then again
                        // whenever either changes. The filter below drops pairs where either side
                        // is still loading.
                        query = Observable.combineLatest(userQuery, groupQuery, new Func2<RealmResults<ArtUserEntity>, RealmResults<ArtGroupEntity>, ContactSearchResult>() {
                            @Override
                            public ContactSearchResult call(RealmResults<ArtUserEntity> artUserEntities, RealmResults<ArtGroupEntity> artGroupEntities) {
                                ContactSearchResult result = new ContactSearchResult();
                                result.users = artUserEntities;
                                result.groups = artGroupEntities;
                                return result;
                            }
                        });
                    }

                    return query;
                })
                .filter(contactSearchResult -> (contactSearchResult.users.isLoaded() && contactSearchResult.groups.isLoaded()))
                .subscribe(contactSearchResult -> {
                    if (searchListener != null) {
                        searchListener.onSearchFinished(contactSearchResult);
                    }
                }, throwable -> {
                    if (searchListener != null) {
                        searchListener.onFailure(throwable);
                    }
                });
    }

    /**
     * fetchUers of type 11 (teachers)
     * @return list
     */
    public List<ArtUserEntity> fetchUsersOfTeacher() {
        // Teachers only, highest "sort" first, as detached copies.
        RealmResults<ArtUserEntity> results = getRealm().where(ArtUserEntity.class).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_TEACHER).findAllSorted("sort", Sort.DESCENDING);
        return getRealm().copyFromRealm(results);
    }
    /**
     * fetchUers of type 1 (students)
     * if is parent role, get their child
     * @return list
     */
    public List<ArtUserEntity> fetchUsersOfStudent(boolean isFromParent) {
        List<ArtUserEntity> list = null;
        if (isFromParent){
            String uid = GlobalConstants.studentid;
            if (uid != null&&uid.length()!=0){
                RealmResults<ArtUserEntity> results = getRealm().where(ArtUserEntity.class).equalTo("id", uid).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_STUDENT).findAllSorted("sort", Sort.DESCENDING);
                list =  getRealm().copyFromRealm(results);
            }
        }else {
            RealmResults<ArtUserEntity> results = getRealm().where(ArtUserEntity.class).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_STUDENT).findAllSorted("sort", Sort.DESCENDING);
            list = getRealm().copyFromRealm(results);
        }
        return list;
    }

    /**
     * fetchUers of type 0 (parents)
     * if is student,get their parent
     * @return list
     */
    public List<ArtUserEntity> fetchUsersOfParent(boolean isFromStudent) {
        List<ArtUserEntity> list = null;
        if (isFromStudent){
            String uid = GlobalConstants.userid;
            if (uid != null) {
                RealmResults<ArtUserEntity> results = getRealm().where(ArtUserEntity.class).equalTo("student", uid).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_PARENT).findAllSorted("sort", Sort.DESCENDING);
                list = getRealm().copyFromRealm(results);
            }
        }else {
            RealmResults<ArtUserEntity> results = getRealm().where(ArtUserEntity.class).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_PARENT).findAllSorted("sort", Sort.DESCENDING);
            list = getRealm().copyFromRealm(results);
        }

        return list;
    }
    /**
     * A parent counts as bound when any user row has GlobalConstants.studentid as its id. A
     * student counts as bound when a parent-type row names GlobalConstants.userid in its student
     * field. Any other role, or a null or empty id, gives false.
     */
    public boolean hasBindStudentOrParent(String type) {
        boolean hasBind = false;
        if (GlobalConstants.isParent()){
            String uid = GlobalConstants.studentid;
            if (uid != null&&uid.length()!=0) {
                long count = getRealm().where(ArtUserEntity.class).equalTo("id", uid).count();
                hasBind = count>0;
            }
        }else if (GlobalConstants.isStudent()){
            String uid = GlobalConstants.userid;
            if (uid !=null&&uid.length()!=0){
                long count = getRealm().where(ArtUserEntity.class).equalTo("student", uid).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_PARENT).count();
                hasBind = count>0;
            }
        }

        return hasBind;
    }

    public List<ArtGroupEntity> fetchGroups() {
        RealmResults<ArtGroupEntity> results = getRealm().where(ArtGroupEntity.class).findAll();
        return getRealm().copyFromRealm(results);
    }

    /**
     * class_id is stored as text, so rows whose class_id is the string "0" are left out.
     */
    public List<ArtGroupEntity> fetchClassGroups() {
        RealmResults<ArtGroupEntity> results = getRealm().where(ArtGroupEntity.class).notEqualTo("class_id", "0").findAll();
        return getRealm().copyFromRealm(results);
    }

    /**
     * insert Group
     */
    public void insertGroupsAync(List<ArtGroupEntity> list,Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError){
        executeTransactionAsync((realm) -> {
            realm.insertOrUpdate(list);
        },onSuccess,onError);
    }
    /**
     * insert groups
     */
    public void insertGroups(List<ArtGroupEntity> list){
        executeTransactionSync((realm) -> {
            realm.insertOrUpdate(list);
        });
    }
    /**
     * Only the first group whose im_group_id matches is deleted; no match leaves the store
     * unchanged.
     */
    public void removeGroupByID(String groupID) {
        executeTransactionSync((realm) -> {
            ArtGroupEntity GroupEntity = getRealm().where(ArtGroupEntity.class).equalTo("im_group_id", groupID).findFirst();
            if (GroupEntity != null) {
                GroupEntity.deleteFromRealm();
            }
        });
    }

    public void insertTagsAsync(List<ArtTagEntity> tags, Realm.Transaction.OnSuccess onSuccess
            , Realm.Transaction.OnError onError){
        executeTransactionAsync((realm) -> {
            realm.insertOrUpdate(tags);
        }, onSuccess, onError);
    }
    public void insertTags(List<ArtTagEntity> tags){
        executeTransactionSync((realm) -> {
            realm.insertOrUpdate(tags);
        });
    }

    public List<ArtTagEntity> fetchTags() {
        return getRealm().copyFromRealm(
                getRealm().where(ArtTagEntity.class).findAll());
    }

    /**
     * The tag type is stored as text, so 2 is compared as "2".
     */
    public List<ArtTagEntity> fetchTagsByType(int type) {
        return getRealm().copyFromRealm(
                getRealm().where(ArtTagEntity.class).equalTo("type", String.valueOf(type)).findAll());
    }

    /**
     * Returns live results that stay empty until isLoaded() is true.
     */
    public RealmResults<ArtTagEntity> fetchTagsByTypeAync(int type) {
        return getRealm().where(ArtTagEntity.class).equalTo("type", String.valueOf(type)).findAllAsync();
    }

    /**
     * With text, teachers come first, then parents linked to GlobalConstants.userid, each group
     * sorted by "sort" descending. Each side of or() repeats the type condition, and for parents
     * also the student one, with username on one side and pinyin on the other.
     */
    public List<ArtUserEntity> findAllBySchoolOrParent(String text) {
        List<ArtUserEntity> userEntities = new ArrayList<>();
        // With empty text, this takes the first tag of types 1 and 2; a type with no tag adds no
        // one.
        if (TextUtils.isEmpty(text)) {
            List<ArtTagEntity> studentTags = fetchTagsByType(1);
            List<ArtTagEntity> teacherTags = fetchTagsByType(2);
            List<ArtUserEntity> studentList = studentTags.isEmpty() ? null : studentTags.get(0).getUsers();
            List<ArtUserEntity> teacherList = teacherTags.isEmpty() ? null : teacherTags.get(0).getUsers();
            if (studentList != null && studentList.size()>0)
                userEntities.addAll(studentList);
            if(teacherList != null && teacherList.size()>0)
                userEntities.addAll(teacherList);

        } else {
            RealmResults<ArtUserEntity> teachers = getRealm().where(ArtUserEntity.class).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_TEACHER)
                    .contains("username", text, Case.INSENSITIVE).
                            or().equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_TEACHER).contains("pinyin", text, Case.INSENSITIVE).
                            findAllSorted("sort", Sort.DESCENDING);
            // Copies are added, so the list stays usable after the Realm closes.
            userEntities.addAll(getRealm().copyFromRealm(teachers));
            RealmResults<ArtUserEntity> parents = getRealm().where(ArtUserEntity.class).equalTo("student", GlobalConstants.userid).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_PARENT)
                    .contains("username", text, Case.INSENSITIVE).
                            or().equalTo("student", GlobalConstants.userid).equalTo("type", GlobalConstants.CONTACTS_USER_TYPE_PARENT).contains("pinyin", text, Case.INSENSITIVE)
                    .findAllSorted("sort", Sort.DESCENDING);
            userEntities.addAll(getRealm().copyFromRealm(parents));
        }

        return userEntities;
    }

    /**
     * Finds tags of the given type that contain at least one user whose username equals text
     * exactly, then walks all users of those tags, not only the matching one. A user is kept when
     * it is a teacher with active "1" or has a non-empty student field. A user in two matching
     * tags is added twice.
     */
    public List<ArtUserEntity> findAllBySchoolOrParent(int type,String text) {
        List<ArtUserEntity> userEntities = new ArrayList<>();
        List<ArtTagEntity> tags = getRealm().copyFromRealm(getRealm().where(ArtTagEntity.class).
                equalTo("type",String.valueOf(type)).equalTo("users.username", text).findAll());
        for (ArtTagEntity tag : tags) {
            RealmList<ArtUserEntity> userEntityList = tag.getUsers();
            for (ArtUserEntity ortEntity : userEntityList) {
                if ((GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(ortEntity.getType()) && "1".equals(ortEntity.getActive()))
                        || !TextUtils.isEmpty(ortEntity.getStudent())) {
                    userEntities.add(ortEntity);
                }
            }
        }
        return userEntities;
    }

    /**
     * Closes the instance that getRealm returns on this thread.
     */
    public void close(){
        getRealm().close();
    }
}
