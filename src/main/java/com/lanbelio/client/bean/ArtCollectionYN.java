/*
 * Realm model keyed by collectId; the realmGet$/realmSet$ pairs read and write each field, and
 * getCollectId goes through realmGet$collectId.
 */
package com.lanbelio.client.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A Realm model recording that an item (mainId of sourceType) is collected, under the server's
 * collectId.
 */
public class ArtCollectionYN extends RealmObject {

    /**
     * As the primary key, two records with the same collectId cannot coexist in the Realm table.
     */
    @PrimaryKey
    public String collectId;
    public String mainId;
    public int sourceType;

    public String realmGet$collectId() {
        return collectId;
    }

    public void realmSet$collectId(String collectId) {
        this.collectId = collectId;
    }

    public String realmGet$mainId() {
        return mainId;
    }

    public void realmSet$mainId(String mainId) {
        this.mainId = mainId;
    }

    public int realmGet$sourceType() {
        return sourceType;
    }

    public void realmSet$sourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Reads through the accessor so that a Realm-managed copy, whose proxy overrides
     * realmGet$collectId, returns the stored value.
     */
    public String getCollectId() {
        return realmGet$collectId();
    }
}
