package com.lanbelio.client.db;

import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.contacts.db.ArtBaseDB;

/**
 * Local records of the items this user collected, written when the server accepts a collect and
 * removed when it accepts the cancel.
 */
public class ArtCollectionYNDB extends ArtBaseDB {
    private static ArtCollectionYNDB mDB;

    public static synchronized ArtCollectionYNDB getInstance() {
        if (mDB == null) {
            mDB = new ArtCollectionYNDB();
        }
        return mDB;
    }

    /**
     * A detached copy of the record for this item, or null when it is not collected.
     */
    public ArtCollectionYN fetchCollectionYNById(String mainId, int type) {
        ArtCollectionYN record = getRealm().where(ArtCollectionYN.class).equalTo("mainId", mainId)
                .equalTo("sourceType", type).findFirst();
        return record == null ? null : getRealm().copyFromRealm(record);
    }

    public void insertOrUpdateCollectionYN(ArtCollectionYN record) {
        executeTransactionSync((realm) -> realm.insertOrUpdate(record));
    }

    public void removeCollectionYNById(String collectId) {
        executeTransactionSync((realm) -> realm.where(ArtCollectionYN.class).equalTo("collectId", collectId)
                .findAll().deleteAllFromRealm());
    }
}
