/*
 * Checks how ContactsManager filters and stores the synced contacts for each role. A full sync()
 * is compared with incremental fetches that send the stored valid marker. write() feeds hand-built
 * users straight into writeContactsResult after clearing the store. tags() and ids() turn the
 * stored result into strings, and usersAtChange shows whether a ContactsChangeEvent fired and what
 * the user count was when it did. The user and group caches are replaced with fresh instances
 * before each test.
 */
package com.lanbelio.client.contacts;

import com.lanbelio.client.api.result.ContactsResult;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ContactsSyncTest extends ContactsAppTest {
    final ArtContactDB db = ArtContactDB.getInstance();

    @Before
    public void freshCaches() throws Exception {
        // The static instance field of each cache singleton is swapped by reflection, so entries
        // cached by earlier tests cannot satisfy the checks here.
        for (Object cache : new Object[]{new UserCache(), new GroupInfoCache()}) {
            Field f = cache.getClass().getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, cache);
        }
        // Registers for ContactsChangeEvent so usersAtChange is recorded.
        listen();
    }

    String tags() {
        StringBuilder b = new StringBuilder();
        // Each tag is written as id, name, colon, then member ids, for example "2老师:1001 1002;".
        for (ArtTagEntity t : db.fetchTags()) b.append(t.realmGet$id()).append(t.realmGet$tag_name()).append(":").append(ids(t.realmGet$users())).append(";");
        return b.toString();
    }

    /** The role rules of writeContactsResult, applied the way onNext does (users and tags cleared first). */
    void write(ArtUserEntity... users) {
        ContactsResult r = new ContactsResult();
        r.user = new ArrayList<>(Arrays.asList(users));
        db.removeAllContacts();
        // Reset so that an unchanged -1 afterwards means no change event fired.
        usersAtChange = -1;
        ContactsManager.getInstance().writeContactsResult(r);
    }

    /** Teachers sorted by sort (highest first): G role 1, A class 101, B "9 102", C "101 102", D role 5, E roletype 2, F class 8. */
    static ArtUserEntity[] teachers() {
        return new ArtUserEntity[]{user("A", "11", 90, "101", "3", "1", ""), user("B", "11", 80, "9 102", "3", "1", ""),
                user("C", "11", 70, "101 102", "3", "1", ""), user("D", "11", 60, "", "5", "1", ""),
                user("E", "11", 50, "", "3", "2", ""), user("F", "11", 40, "8", "3", "1", ""), user("G", "11", 100, "", "1", "1", "")};
    }

    static ArtUserEntity[] with(ArtUserEntity[] a, ArtUserEntity... b) {
        // copyOf pads the array with nulls, which arraycopy then overwrites with b.
        ArtUserEntity[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void teacherSyncKeepsEveryoneAndLaterSyncsKeepUsers() {
        sync("teacher");
        // The full sync stores the server's valid marker, here v3.
        assertEquals("v3", GlobalConstants.getValid());
        assertEquals("1002 1001 1003 2001 2002 3001 3002", ids(db.fetchUsers()));
        assertEquals("@TGS#101 @TGS#102 @TGS#900", ids(db.fetchGroups()));
        assertEquals("", tags());
        // The change event fires after the store is written, when all 7 users are already present.
        assertEquals(7, usersAtChange);
        assertEquals("周五家长会", GroupInfoCache.getInstance().getLocalGroupInfo("@TGS#101").notification);
        assertNotNull(UserCache.getInstance().getLocalUser("3002"));

        // valid "v3" is sent now: is_clear 0 replaces the groups and keeps the stored users.
        ArtGroupEntity stray = new ArtGroupEntity();
        stray.realmSet$id("99");
        stray.realmSet$im_group_id("@TGS#X");
        db.insertGroups(Arrays.asList(stray));
        db.insertUsers(Arrays.asList(user("9", "11", 1, "", "3", "1", "")));
        usersAtChange = -1;
        fetchContacts();
        assertEquals("@TGS#101 @TGS#102 @TGS#900", ids(db.fetchGroups()));
        assertEquals("1002 1001 1003 2001 2002 3001 3002 9", ids(db.fetchUsers()));
        // The incremental sync sends no change event.
        assertEquals(-1, usersAtChange);

        GlobalConstants.userType = "-1";
        write(teachers());
        assertEquals("", ids(db.fetchUsers()));
        // userType "-1" matches no role, so nothing is stored, but the event still fires with a
        // count of 0.
        assertEquals(0, usersAtChange);
    }

    @Test
    public void studentSyncAndRules() {
        sync("student");
        assertEquals("1002 1001 1003 3001", ids(db.fetchUsers()));
        assertEquals("@TGS#101 @TGS#900", ids(db.fetchGroups()));
        assertEquals("1家长:3001;2老师:1001 1002;", tags());
        assertNotNull(UserCache.getInstance().getLocalUser("3002"));

        // Class teachers by the student's class ids in order, each once, then school teachers (roletype 2, role 1/2/5).
        GlobalConstants.class_id_group = "102 101";
        write(with(teachers(), user("P1", "0", 5, "", "0", "0", "2001"), user("P2", "0", 5, "", "0", "0", "2002"), user("S9", "1", 5, "", "0", "0", "")));
        // Every teacher is stored, ordered by sort descending. P1 is also stored, while P2
        // (student 2002) and student S9 are not.
        assertEquals("G A B C D E F P1", ids(db.fetchUsers()));
        // Class ids "102 101": class 102 gives B and C, class 101 adds A (C appears only once),
        // then come the school teachers G, D and E. F (class 8) is left out.
        assertEquals("1家长:P1;2老师:B C A G D E;", tags());
        assertEquals(8, usersAtChange);
        GlobalConstants.class_id_group = "";
        write(teachers());
        // With no class ids, only the school teachers are tagged, and the parent tag stays empty.
        assertEquals("1家长:;2老师:G D E;", tags());
    }

    @Test
    public void parentSyncAndRules() {
        sync("parent");
        // A parent keeps the teachers and only the bound child 2001.
        assertEquals("1002 1001 1003 2001", ids(db.fetchUsers()));
        assertEquals("@TGS#101", ids(db.fetchGroups()));
        assertEquals("1孩子:2001;2老师:1001 1002;", tags());

        // Teachers of the bound child's classes, then school teachers (roletype 2, role 1/2; not 5).
        write(with(teachers(), user("2001", "1", 5, "102 101", "0", "0", ""), user("2002", "1", 5, "101", "0", "0", ""), user("3002", "0", 5, "", "0", "0", "2002")));
        // Student 2002 and parent 3002 are dropped, and child 2001 is kept.
        assertEquals("G A B C D E F 2001", ids(db.fetchUsers()));
        // The child's classes "102 101" give B and C, then A, then the school teachers G and E. D
        // (role 5) is left out.
        assertEquals("1孩子:2001;2老师:B C A G E;", tags());
        assertEquals(8, usersAtChange);
        write(with(teachers(), user("2001", "1", 5, "", "0", "0", "")));
        // The child has no classes, so only G and E are tagged.
        assertEquals("1孩子:2001;2老师:G E;", tags());
        write(teachers());
        // Without the child in the data, the 孩子 tag is kept but empty.
        assertEquals("1孩子:;2老师:G E;", tags());
    }
}
