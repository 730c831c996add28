/*
 * Reads a group's name from GroupInfoCache's local data, with no network call.
 */
package com.lanbelio.client.im.model;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.im.helper.GroupInfoCache;

/**
 * 群信息：取自本地群缓存
 */
public class GroupInfo {

    private static GroupInfo instance = new GroupInfo();

    public static GroupInfo getInstance() {
        return instance;
    }

    /** 不认识的群返回"" */
    public String getGroupName(String groupId) {
        ArtGroupEntity group = GroupInfoCache.getInstance().getLocalGroupInfo(groupId);
        // Both an unknown group and a group with a null name yield an empty string, so callers
        // never get null.
        return group == null || group.realmGet$name() == null ? "" : group.realmGet$name();
    }
}
