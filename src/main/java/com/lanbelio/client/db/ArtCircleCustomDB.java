package com.lanbelio.client.db;

import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.contacts.db.ArtBaseDB;

import java.util.List;

/**
 * Friend-circle notices received over IM; the unread ones make the count on the found tab.
 */
public class ArtCircleCustomDB extends ArtBaseDB {

    public void insertOrUpdate(CircleCustom notice) {
        executeTransactionSync((realm) -> realm.insertOrUpdate(notice));
    }

    /**
     * Detached copies of the unread comment and like notices; a deletion notice is not counted.
     */
    public List<CircleCustom> fetchAllNoRead() {
        return getRealm().copyFromRealm(getRealm().where(CircleCustom.class).equalTo("read", false)
                .notEqualTo("tag", "COMMENT_DEL").findAll());
    }
}
