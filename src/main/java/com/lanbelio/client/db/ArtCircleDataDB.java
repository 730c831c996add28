package com.lanbelio.client.db;

import com.lanbelio.client.contacts.db.ArtBaseDB;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Friend-circle comments kept on the device.
 */
public class ArtCircleDataDB extends ArtBaseDB {

    public static class CircleComment extends RealmObject {
        @PrimaryKey
        public String id;
        public String topicId;
        public String uid;
        public String content;
    }

    /**
     * Removes the comment with this id (a "COMMENT_DEL" notice); an unknown id changes nothing.
     */
    public void deleteCommentById(String mid) {
        executeTransactionSync((realm) -> realm.where(CircleComment.class).equalTo("id", mid)
                .findAll().deleteAllFromRealm());
    }
}
