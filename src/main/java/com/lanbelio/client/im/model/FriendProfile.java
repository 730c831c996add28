/*
 * Wraps a contact user entity to give a display name, falling back to the user id when the
 * username is null or empty.
 */
package com.lanbelio.client.im.model;

import android.text.TextUtils;

import com.lanbelio.client.contacts.bean.ArtUserEntity;

/**
 * 好友资料（通讯录用户）
 */
public class FriendProfile {

    private final ArtUserEntity user;

    public FriendProfile(ArtUserEntity user) {
        this.user = user;
    }

    public String getName() {
        return TextUtils.isEmpty(user.realmGet$username()) ? user.realmGet$id() : user.realmGet$username();
    }
}
