/*
 * Sets up the Realm storage that the contacts classes share. initRealm must run once with a
 * Context before any Realm is opened. Subclasses send their writes through the two transaction
 * helpers, which get their Realm from getRealm. The static getInstance keeps its own field, so it
 * returns a different object from ArtContactDB.getInstance.
 */
package com.lanbelio.client.contacts.db;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ArtBaseDB {
    private static ArtBaseDB mDB;
    private static Context mContext;
    public Realm mRealm;

    public static void initRealm(Context context){
        mContext=context;
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }
    public static Context getContext(){
        return mContext;
    }
    public static synchronized ArtBaseDB getInstance() {
        if (mDB == null) {
            mDB = new ArtContactDB();
        }
        return mDB;
    }

    public Realm getRealm() {
        mRealm = Realm.getInstance(ArtRealmConfig.getConfig());
        mRealm = Realm.getDefaultInstance();

        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().
                build();
        Realm.setDefaultConfiguration(realmConfiguration);
        return mRealm;
    }

    public void deleteAllData() {
        executeTransactionSync((realm) -> realm.deleteAll());
    }

    /**
     * The Realm is opened for each call and closed by try-with-resources once the transaction
     * commits, or after it rolls back and the exception propagates.
     */
    protected void executeTransactionSync(Realm.Transaction transaction) {
        try (Realm realm = getRealm()) {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * The callbacks come back on the calling thread, which Realm requires to have a Looper.
     */
    protected void executeTransactionAsync(Realm.Transaction transaction,
                                           Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        getRealm().executeTransactionAsync(transaction,onSuccess, onError);
    }
}
