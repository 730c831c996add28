/*
 * Serializable model of a shared link whose private fields are reached only through
 * realmGet$/realmSet$ accessors. The class is not a RealmObject, so these are ordinary getters and
 * setters.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

/**
 * 分享到朋友圈的链接
 */
public class Url implements Serializable {
    private String link;
    private String icon;
    private String from;
    private String title;

    public String realmGet$link() {
        return link;
    }

    public void realmSet$link(String link) {
        this.link = link;
    }

    public String realmGet$icon() {
        return icon;
    }

    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    public String realmGet$from() {
        return from;
    }

    public void realmSet$from(String from) {
        this.from = from;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }
}
