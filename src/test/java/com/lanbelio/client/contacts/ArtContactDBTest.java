/*
 * Exercises ArtContactDB queries against contacts that sync() stores for a given role. Binding
 * lookups read the current user from GlobalConstants: userid when userType is "1", studentid when
 * it is "0". The tests reset those fields step by step, so each assertion depends on the values
 * set just above it. The tests also cover upsert by id, group removal, tag lookups by type and the
 * combined school-or-parent search, including a Latin-letter query.
 */
package com.lanbelio.client.contacts;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.util.GlobalConstants;

import io.realm.RealmResults;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ArtContactDBTest extends ContactsAppTest {
    final ArtContactDB db = ArtContactDB.getInstance();

    @Test
    public void usersByRoleAndBinding() {
        sync("teacher");
        // For a teacher, every user is stored. The teacher fetch returns 1002 before 1001, so the
        // order is not by id.
        assertEquals("1002 1001 1003", ids(db.fetchUsersOfTeacher()));
        assertEquals("2001 2002", ids(db.fetchUsersOfStudent(false)));
        assertEquals("3001 3002", ids(db.fetchUsersOfParent(false)));
        // After a teacher sync, GlobalConstants.userType does not count as having a bound student
        // or parent.
        assertFalse(db.hasBindStudentOrParent(GlobalConstants.userType));

        GlobalConstants.userType = "1";
        GlobalConstants.userid = "2001";
        // With userType "1" and userid 2001, the bound-parent query returns only 3001. For userid
        // 2003 nothing is bound, so the result is empty and hasBindStudentOrParent is false.
        assertEquals("3001", ids(db.fetchUsersOfParent(true)));
        assertTrue(db.hasBindStudentOrParent("1"));
        GlobalConstants.userid = "2003";
        assertEquals("", ids(db.fetchUsersOfParent(true)));
        assertFalse(db.hasBindStudentOrParent("1"));

        GlobalConstants.userType = "0";
        GlobalConstants.studentid = "2002";
        assertEquals("2002", ids(db.fetchUsersOfStudent(true)));
        assertTrue(db.hasBindStudentOrParent("0"));
        GlobalConstants.studentid = "3001";
        // A studentid that names a parent rather than a student matches nothing.
        assertEquals("", ids(db.fetchUsersOfStudent(true)));
        GlobalConstants.studentid = "9";
        assertFalse(db.hasBindStudentOrParent("0"));
        GlobalConstants.studentid = "";
        // An empty studentid yields null rather than an empty list, and it counts as unbound.
        assertNull(db.fetchUsersOfStudent(true));
        assertFalse(db.hasBindStudentOrParent("0"));

        // Fetches are detached copies; inserts upsert by id.
        db.fetchUsers().get(0).realmSet$username("x");
        assertEquals("李校长", db.fetchUsers().get(0).realmGet$username());
        // Re-inserting id 1002 (with sort 1) leaves one row for it, now listed last, not a second
        // copy.
        db.insertUsers(Arrays.asList(user("1002", "11", 1, "", "2", "2", "")));
        assertEquals("1001 1003 2001 2002 3001 3002 1002", ids(db.fetchUsers()));

        // An empty id array returns null and runs no query.
        assertNull(db.fetchUsersByIds(new String[0]));
        final RealmResults<ArtUserEntity> some = db.fetchUsersByIds(new String[]{"2001", "3002"});
        // The id query returns live Realm results that load in the background, so the test waits
        // for isLoaded before counting.
        waitFor(some::isLoaded);
        assertEquals(2, some.size());
    }

    @Test
    public void groupsAndTags() {
        sync("student");
        assertEquals("@TGS#101 @TGS#900", ids(db.fetchGroups()));
        // Of the student's two groups, only @TGS#101 is a class group.
        assertEquals("@TGS#101", ids(db.fetchClassGroups()));
        assertEquals("老师", db.fetchTagsByType(2).get(0).realmGet$tag_name());
        // Tag type 2 is named 老师 and tag type 1 holds parent 3001; type 3 has no tags.
        assertEquals("3001", ids(db.fetchTagsByType(1).get(0).realmGet$users()));
        assertEquals(0, db.fetchTagsByType(3).size());
        // "3" matches no stored group, so nothing changes; passing the IM id @TGS#900 does remove
        // that group.
        db.removeGroupByID("3");
        assertEquals("@TGS#101 @TGS#900", ids(db.fetchGroups()));
        db.removeGroupByID("@TGS#900");
        assertEquals("@TGS#101", ids(db.fetchGroups()));
        // Removing a group leaves the users untouched.
        assertEquals("1002 1001 1003 3001", ids(db.fetchUsers()));
        db.deleteAllData();
        assertEquals("", ids(db.fetchUsers()) + ids(db.fetchGroups()));
    }

    @Test
    public void schoolOrParentLookups() {
        // Before any sync, the search has nothing to return.
        assertEquals("", ids(db.findAllBySchoolOrParent("")));
        sync("student");
        assertEquals("3001 1001 1002", ids(db.findAllBySchoolOrParent("")));
        // In the typed search, the full name 张老师 returns both 1001 and 1002, while the partial
        // name 张 returns none.
        assertEquals("1001 1002", ids(db.findAllBySchoolOrParent(2, "张老师")));
        assertEquals("", ids(db.findAllBySchoolOrParent(2, "张")));
        assertEquals("3001", ids(db.findAllBySchoolOrParent(1, "王爸爸")));

        sync("teacher");
        assertEquals(7, db.fetchUsers().size());
        GlobalConstants.userid = "2001";
        // After the teacher sync, with userid 2001, the Latin-letter query LaoShi matches teachers
        // 1001 and 1003. In the same search, 李校长 finds 1002, "baba" finds 3001, and 妈 finds
        // nothing.
        assertEquals("1001 1003", ids(db.findAllBySchoolOrParent("LaoShi")));
        assertEquals("1002 3001", ids(db.findAllBySchoolOrParent("李校长")) + " " + ids(db.findAllBySchoolOrParent("baba")));
        assertEquals("", ids(db.findAllBySchoolOrParent("妈")));
    }
}
