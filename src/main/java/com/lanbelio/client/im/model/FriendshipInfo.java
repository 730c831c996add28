/*
 * Looks up a friend's profile synchronously through UserCache.getLocalUser, which may read the
 * contact database once on a miss but never queries IM, so unknown users give null.
 */
package com.lanbelio.client.im.model;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.UserCache;

/**
 * 好友关系：资料取自本地用户缓存
 */
public class FriendshipInfo {

    private static FriendshipInfo instance = new FriendshipInfo();

    public static FriendshipInfo getInstance() {
        return instance;
    }

    /** 本地没有该用户时返回null */
    public FriendProfile getProfile(String identify) {
        ArtUserEntity user = UserCache.getInstance().getLocalUser(identify);
        return user == null ? null : new FriendProfile(user);
    }
}
