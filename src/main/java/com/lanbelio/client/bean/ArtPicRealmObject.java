package com.lanbelio.client.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A Realm model for one file of the upload queue: id is the upload's uuid, path the local file,
 * url the uploaded address. state: 0 waiting, 1 uploading, 2 done, 3 failed or stopped.
 */
public class ArtPicRealmObject extends RealmObject {
    public static final int STATE_WAITING = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    @PrimaryKey
    public String id;
    public String path;
    public String url;
    public int state;

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public String realmGet$path() {
        return path;
    }

    public void realmSet$path(String path) {
        this.path = path;
    }

    public String realmGet$url() {
        return url;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    public int realmGet$state() {
        return state;
    }

    public void realmSet$state(int state) {
        this.state = state;
    }
}
