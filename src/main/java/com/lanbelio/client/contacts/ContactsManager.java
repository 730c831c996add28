/*
 * Fetches the contact list from the API and rebuilds the local contact database and tag lists for
 * the role reported by GlobalConstants. getContacts subscribes on the io scheduler and handles
 * results on the main thread: groups are replaced every time, but users and tags only when the
 * server sets is_clear to 1. writeContactsResult filters users by role and inserts them before
 * building tags, because the tag builders read users back through fetchUsersOf* queries. The
 * builders share the users, tempUsers and tags lists and the two id arrays as scratch state, and
 * clearAllDatas resets that state at the start of each build.
 */
package com.lanbelio.client.contacts;

import android.text.TextUtils;
import android.util.Log;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ContactsResult;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.ContactsChangeEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactsManager {


    private static String mTAG = ContactsManager.class.getName();

    /**
     * Single shared instance created lazily by getInstance, so the scratch lists below persist
     * between calls.
     */
    private static ContactsManager mContactManager;

    /**
     * Scratch arrays overwritten by each split of a space-separated class id string; they hold no
     * meaning between calls.
     */
    private String[] classIdGroup;
    private String[] teacherIdGroup;

    /**
     * Tag categories for a student account: type 1 is labelled parents and type 2 teachers. The
     * number becomes both the tag's id and type, for example "1".
     */
    private ArtTagCatetory[] cates = new ArtTagCatetory[]{
            new ArtTagCatetory(1, "家长"),
            new ArtTagCatetory(2, "老师")
    };

    /**
     * Tag categories for a parent account: type 1 is labelled children and type 2 teachers.
     */
    private ArtTagCatetory[] parentCates = new ArtTagCatetory[]{
            new ArtTagCatetory(1, "孩子"),
            new ArtTagCatetory(2, "老师")
    };

    /**
     * Tags built by one pass of a tag builder and inserted together at its end.
     */
    private List<ArtTagEntity> tags = new ArrayList<>();
    /**
     * Teachers not yet placed in a tag. Each match is removed, so a teacher is listed at most
     * once, and any teachers left over are dropped.
     */
    private List<ArtUserEntity> tempUsers = new ArrayList<>();

    public static ContactsManager getInstance() {
        if (mContactManager == null)
            mContactManager = new ContactsManager();
        return mContactManager;
    }


    /**
     * Members of the tag currently being built. In the parent path the children collected for tag
     * 1 are still here when tag 2 starts, and they supply the class ids.
     */
    private List<ArtUserEntity> users = new ArrayList<>();

    /**
     * Returns the Subscription so the caller can cancel the request. The listener is optional and
     * only receives completion and errors, not the result itself.
     */
    public Subscription getContacts(final ContactsManagerListener listener) {

        Observable<ContactsResult> contactsResultObservable = Api.getInstance().getContacts(GlobalConstants.getValid());
        // The network call and its unsubscription run on the io scheduler, while every callback
        // below, including the database writes in onNext, runs on the main thread.
        return contactsResultObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ContactsResult>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null)
                            listener.onCompleted();
                        Log.v(mTAG, "------onCompleted---");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null)
                            listener.onError(throwable);
                        Log.v(mTAG, "------onError:" + throwable.toString());
                    }

                    @Override
                    public void onNext(ContactsResult contactsResult) {
                        Log.i(mTAG, "------onNext:" + contactsResult.msg + "；is_clear->" + contactsResult.is_clear);

                        // Stores the valid value returned with this result before any database
                        // work.
                        GlobalConstants.updateContactValidRealm(contactsResult.valid);

                        // Groups are replaced on every response, whatever is_clear says.
                        getContactDB().removeGroupContacts();
                        getContactDB().insertGroups(contactsResult.group);

                        // Only when is_clear is 1 are all stored contacts wiped and rewritten; any
                        // other value leaves existing users and tags as they were. UserCache
                        // receives the full unfiltered user list, not the role-filtered one.
                        if (contactsResult.is_clear == 1) {
                            getContactDB().removeAllContacts();
                            writeContactsResult(contactsResult);

                            //is_clear为1时，更新UserCache
                            UserCache.getInstance().addUser(contactsResult.user);
                        }


                        // 更新groupId对应的群组设置
                        GroupInfoCache.getInstance().addGroupInfo(contactsResult.group);
                    }
                });
    }

    private ArtContactDB getContactDB() {
        return ArtContactDB.getInstance();
    }

    //解析，并储存数据
    protected void writeContactsResult(ContactsResult contactsResult) {
        // Collects the users this role may see; a user matching no rule below is not stored at
        // all.
        ArrayList<ArtUserEntity> tagUsers = new ArrayList<>();
        for (ArtUserEntity user : contactsResult.user) {
            //过滤数据
            if (GlobalConstants.isStudent()) {//学生
                // A student keeps parents whose student field equals its own userid, plus every
                // teacher, but no other students.
                if (GlobalConstants.CONTACTS_USER_TYPE_PARENT.equals(user.realmGet$type())) {
                    if (GlobalConstants.userid.equals(user.realmGet$student()))
                        tagUsers.add(user);
                } else if (GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(user.realmGet$type())) {//老师
                    tagUsers.add(user);
                }
            } else if (GlobalConstants.isParent()) {//家长
                // A parent keeps only the student whose id equals studentid, skipped when
                // studentid is null, plus every teacher.
                if (GlobalConstants.CONTACTS_USER_TYPE_STUDENT.equals(user.realmGet$type())) {
                    if (GlobalConstants.studentid != null && GlobalConstants.studentid.equals(user.realmGet$id())) {
                        tagUsers.add(user);
                    }
                } else if (GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(user.realmGet$type())) {//老师
                    tagUsers.add(user);
                }
            } else if (GlobalConstants.isTeacher()) {//老师
                // A teacher keeps every user; an account of any other role keeps none.
                tagUsers.add(user);
            }
        }
        // Users must be in the database before the tag builders run, since those read them back
        // with fetchUsersOf* queries.
        getContactDB().insertUsers(tagUsers);

        // Only students and parents get tags built here; for teachers, users are stored but no
        // tags are built.
        if (GlobalConstants.isStudent()) {
            writeUserStudentResult();
        } else if (GlobalConstants.isParent()) {
            writeUserParentResult();
        }

        // Posted after users and tags are written, so a handler that reads the database finds the
        // new rows.
        EventBus.getDefault().post(new ContactsChangeEvent());
    }

    /**
     * Builds the student's two tags: first parents, then teachers who share one of the student's
     * class ids, plus school-level teachers.
     */
    private void writeUserStudentResult() {
        clearAllDatas();
        for (ArtTagCatetory catetory : cates) {
            ArtTagEntity tagEntity = new ArtTagEntity();
            if (catetory.type == 1) {
                //加入家长

                List<ArtUserEntity> parentList = getContactDB().fetchUsersOfParent(true);
                // Tag 1 gets the parents returned by the query; users was emptied by clearAllDatas
                // just before.
                if (parentList != null && parentList.size() > 0)
                    users.addAll(parentList);

            } else if (catetory.type == 2) {
                //老师

                List<ArtUserEntity> teacherList = getContactDB().fetchUsersOfTeacher();
                if (teacherList != null && teacherList.size() > 0)
                    tempUsers.addAll(teacherList);

                //筛选出普通老师
                users.clear();
                // users was cleared just above, which leaves tag 1 intact because its RealmList is
                // a separate list. GlobalConstants.class_id_group holds space-separated class ids;
                // without it, only school teachers are added.
                if (!TextUtils.isEmpty(GlobalConstants.class_id_group)) {
                    classIdGroup = GlobalConstants.class_id_group.split(" ");
                    for (String classId : classIdGroup) {
                        //班级id
                        if (tempUsers != null && tempUsers.size() > 0) {
                            // For each class id, every remaining teacher sharing that id is added
                            // and removed from tempUsers. Example: with class ids "12 15", a
                            // teacher with "15 20" is taken on the pass for 15 and is not seen
                            // again.
                            for (Iterator<ArtUserEntity> it = tempUsers.iterator(); it.hasNext(); ) {
                                ArtUserEntity user = it.next();
                                if (!TextUtils.isEmpty(user.realmGet$class_id_group())) {
                                    teacherIdGroup = user.realmGet$class_id_group().split(" ");
                                    //获取老师的班级id
                                    for (String teacherClassId : teacherIdGroup) {
                                        if (classId.equals(teacherClassId)) {
                                            //添加普通老师
                                            users.add(user);

                                            //从tempUsers移除该老师
                                            it.remove();

                                            // Stops at the first shared id, so a teacher is added
                                            // only once even if several ids match.
                                            break;
                                        }
                                    }
                                }

                            }
                        }

                    }
                }
                //筛选出学校老师
                if (tempUsers != null && tempUsers.size() > 0) {
                    // School teachers are taken from whoever is left: roletype "2", or role "1",
                    // "2" or "5". A teacher with role "3" and no shared class is dropped.
                    for (Iterator<ArtUserEntity> it = tempUsers.iterator(); it.hasNext(); ) {
                        ArtUserEntity user = it.next();
                        if ("2".equals(user.realmGet$roletype())) {
                            //添加学校老师
                            users.add(user);

                            //从tempUsers移除该老师
                            it.remove();
                        } else if ("1".equals(user.realmGet$role()) || "2".equals(user.realmGet$role()) || "5".equals(user.realmGet$role())) {
                            //添加学校老师
                            users.add(user);

                            //从tempUsers移除该老师
                            it.remove();
                        }
                    }
                }

            }

            tagEntity.realmSet$type(String.valueOf(catetory.type));
            tagEntity.realmSet$id(String.valueOf(catetory.type));
            tagEntity.realmSet$tag_name(catetory.name);

            // users is never null, so each tag here gets a RealmList, empty when no one matched;
            // the parent path sets none for an empty list.
            if (users != null) {
                RealmList<ArtUserEntity> realmUsers = new RealmList<>();
                for (ArtUserEntity user : users) {
                    realmUsers.add(user);
                }
                tagEntity.realmSet$users(realmUsers);
            }

            tags.add(tagEntity);

        }
        // Both tags are inserted in one call after the loop.
        getContactDB().insertTags(tags);
    }

    /**
     * Builds the parent's two tags: first children, then teachers matched by the first child's
     * class ids, plus school-level teachers.
     */
    private void writeUserParentResult() {
        clearAllDatas();
        for (ArtTagCatetory catetory : parentCates) {
            ArtTagEntity tagEntity = new ArtTagEntity();
            if (catetory.type == 1) {
                //加入孩子

                List<ArtUserEntity> studentList = getContactDB().fetchUsersOfStudent(true);
                if (studentList != null && studentList.size() > 0)
                    users.addAll(studentList);

            } else if (catetory.type == 2) {
                //老师

                List<ArtUserEntity> teacherList = getContactDB().fetchUsersOfTeacher();
                if (teacherList != null && teacherList.size() > 0)
                    tempUsers.addAll(teacherList);

                //筛选出普通老师
                if (users != null && users.size() > 0) {
                    // Only the first child's class_id_group is read; teachers of other children's
                    // classes are added only if they share one of those ids or qualify as school
                    // teachers.
                    if (!TextUtils.isEmpty(users.get(0).realmGet$class_id_group())) {
                        classIdGroup = users.get(0).realmGet$class_id_group().split(" ");
                        // Cleared only after the class ids are read, since the child in users is
                        // their source.
                        users.clear();

                        for (String classId : classIdGroup) {
                            //班级id
                            if (tempUsers != null && tempUsers.size() > 0) {
                                for (Iterator<ArtUserEntity> it = tempUsers.iterator(); it.hasNext(); ) {
                                    ArtUserEntity user = it.next();
                                    if (!TextUtils.isEmpty(user.realmGet$class_id_group())) {
                                        teacherIdGroup = user.realmGet$class_id_group().split(" ");
                                        //获取老师的班级id
                                        for (String teacherClassId : teacherIdGroup) {
                                            if (classId.equals(teacherClassId)) {
                                                //添加普通老师
                                                users.add(user);

                                                //从tempUsers移除该老师
                                                it.remove();

                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        //筛选出学校老师
                        getExtraTeacher();
                    } else {
                        // With no class ids, only school teachers are listed.
                        users.clear();
                        getExtraTeacher();
                    }
                } else {
                    // No children found, so tag 2 gets school teachers only.
                    getExtraTeacher();
                }
            }

            tagEntity.realmSet$type(String.valueOf(catetory.type));
            // The id copies the type, so both are "1" or "2".
            tagEntity.realmSet$id(tagEntity.realmGet$type());
            tagEntity.realmSet$tag_name(catetory.name);

            // A tag with no members is stored without a users list.
            if (users != null && users.size() > 0) {
                RealmList<ArtUserEntity> realmUsers = new RealmList<>();
                for (ArtUserEntity user : users) {
                    realmUsers.add(user);
                }
                tagEntity.realmSet$users(realmUsers);
            }
            tags.add(tagEntity);

        }
        getContactDB().insertTags(tags);

    }

    /**
     * Moves school-level teachers from tempUsers into users: those with roletype "2", or role "1"
     * or "2". Unlike the student path, role "5" alone does not qualify.
     */
    private void getExtraTeacher() {
        //筛选出学校老师
        if (tempUsers != null && tempUsers.size() > 0) {
            for (Iterator<ArtUserEntity> it = tempUsers.iterator(); it.hasNext(); ) {
                ArtUserEntity user = it.next();
                if ("2".equals(user.realmGet$roletype())) {
                    //添加学校老师
                    users.add(user);

                    //从tempUsers移除该老师
                    it.remove();
                } else if ("1".equals(user.realmGet$role()) || "2".equals(user.realmGet$role())) {
                    //添加学校老师
                    users.add(user);

                    //从tempUsers移除该老师
                    it.remove();
                }
            }
        }
    }

    /**
     * Resets the shared scratch lists. Each builder calls it first, so results of an earlier run
     * are not carried over.
     */
    private void clearAllDatas() {
        tags.clear();
        tempUsers.clear();
        users.clear();
    }

    /**
     * Callbacks for getContacts, delivered on the main thread; onCompleted follows the result
     * handling in onNext.
     */
    public interface ContactsManagerListener {
        void onCompleted();

        void onError(Throwable throwable);
    }

}
