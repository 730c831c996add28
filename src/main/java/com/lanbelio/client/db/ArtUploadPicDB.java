package com.lanbelio.client.db;

import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.contacts.db.ArtBaseDB;

/**
 * The upload queue's records (ArtPicRealmObject).
 */
public class ArtUploadPicDB extends ArtBaseDB {

    /**
     * A detached copy of the record, or null when there is none.
     */
    public ArtPicRealmObject fetchArtPicById(String id) {
        ArtPicRealmObject record = getRealm().where(ArtPicRealmObject.class).equalTo("id", id).findFirst();
        return record == null ? null : getRealm().copyFromRealm(record);
    }

    /**
     * Records the upload's state, with the url that the server gave the file (null until it is done).
     */
    public void updateState(String id, int state, String url) {
        executeTransactionSync((realm) -> {
            ArtPicRealmObject record = realm.where(ArtPicRealmObject.class).equalTo("id", id).findFirst();
            if (record != null) {
                record.realmSet$state(state);
                record.realmSet$url(url);
            }
        });
    }

    /**
     * No upload outlives the app: records still waiting or uploading are marked failed.
     */
    public void updateStateAll() {
        executeTransactionSync((realm) -> {
            for (ArtPicRealmObject record : realm.where(ArtPicRealmObject.class)
                    .equalTo("state", ArtPicRealmObject.STATE_WAITING).or()
                    .equalTo("state", ArtPicRealmObject.STATE_UPLOADING).findAll()) {
                record.realmSet$state(ArtPicRealmObject.STATE_FAILED);
            }
        });
    }
}
