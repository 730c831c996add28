package com.lanbelio.client.contacts.bean;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A Realm model for one contact tag (a group of users shown under a category, e.g. "老师"). Its id
 * and type are the category number as a string.
 */
public class ArtTagEntity extends RealmObject {

    @PrimaryKey
    public String id;
    public String type;
    public String tag_name;
    public String total;
    public RealmList<ArtUserEntity> users;

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public String realmGet$type() {
        return type;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }

    public String realmGet$tag_name() {
        return tag_name;
    }

    public void realmSet$tag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    /**
     * The stored total, or the number of users when none was stored.
     */
    public String realmGet$total() {
        return total != null ? total : String.valueOf(users == null ? 0 : users.size());
    }

    public void realmSet$total(String total) {
        this.total = total;
    }

    public RealmList<ArtUserEntity> realmGet$users() {
        return users;
    }

    public void realmSet$users(RealmList<ArtUserEntity> users) {
        this.users = users;
    }

    public RealmList<ArtUserEntity> getUsers() {
        return realmGet$users();
    }
}
