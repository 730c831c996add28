package com.lanbelio.client.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A Realm model for a friend-circle notice received as a custom IM message: tag is "COMMENT_PUB",
 * "SUPPORT_PUB" or "COMMENT_DEL", mid the id of the comment or like it is about (the primary key,
 * so a deletion notice replaces the notice of the comment), uid who made it. read is local state,
 * false until the notice has been seen.
 */
public class CircleCustom extends RealmObject {

    @PrimaryKey
    public String mid;
    public String tag;
    public String uid;
    public String content;
    public String ctime;
    public boolean read;

    public String realmGet$mid() {
        return mid;
    }

    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    public String realmGet$tag() {
        return tag;
    }

    public void realmSet$tag(String tag) {
        this.tag = tag;
    }

    public boolean realmGet$read() {
        return read;
    }

    public void realmSet$read(boolean read) {
        this.read = read;
    }
}
