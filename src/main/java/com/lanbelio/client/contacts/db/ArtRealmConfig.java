/*
 * Builds the Realm configuration for one database file per user. When a migration would be needed,
 * the file is deleted and recreated instead, so the stored contacts are dropped.
 */
package com.lanbelio.client.contacts.db;

import com.lanbelio.client.util.GlobalConstants;

import io.realm.DynamicRealm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

public class ArtRealmConfig {
    public static RealmConfiguration getConfig(){
        // A userid of "42" gives "DB42.realm"; a null userid gives "DBdefault.realm".
        return new RealmConfiguration.Builder().
                                  name("DB"+(GlobalConstants.userid!=null?GlobalConstants.userid:"default")+".realm")
                .schemaVersion(27)
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    public static class ArtDBMigration implements RealmMigration{
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        }
    }
}
