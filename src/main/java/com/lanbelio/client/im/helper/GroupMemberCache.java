/*
 * Fetches a group's member list by asking the IM group manager for member ids, then passing those
 * ids to UserCache.getUsers to turn them into user entities. Ids that resolve to null are dropped.
 * The result is stored per group id in the members map, which getLocalMembers reads back as a
 * copy. The listener gets a separate copy, so callers can edit what they receive without touching
 * the cache. A failure at either step reaches the listener as OnDataFailed.
 */
package com.lanbelio.client.im.helper;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员缓存：成员id向IM查询，资料经UserCache补全；上次结果留作本地数据
 */
public class GroupMemberCache {

    private static GroupMemberCache instance = new GroupMemberCache();
    /**
     * Keyed by IM group id; each successful getMembers replaces the whole entry, and this class
     * never removes one.
     */
    private final Map<String, List<ArtUserEntity>> members = new HashMap<>();

    public static GroupMemberCache getInstance() {
        return instance;
    }

    public List<ArtUserEntity> getLocalMembers(String imGroupId) {
        List<ArtUserEntity> list = members.get(imGroupId);
        // An unknown group gives an empty list rather than null, and a copy is returned either
        // way.
        return list == null ? new ArrayList<ArtUserEntity>() : new ArrayList<>(list);
    }

    /** 返回的列表可修改，不影响缓存 */
    public void getMembers(final String imGroupId, final OnGetGroupMemberListener listener) {
        TIMGroupManager.getInstance().getGroupMembers(imGroupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                listener.OnDataFailed();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                List<String> ids = new ArrayList<>();
                for (TIMGroupMemberInfo info : infos) ids.add(info.getUser());
                UserCache.getInstance().getUsers(ids, new UserCache.OnGetUserListener() {
                    @Override
                    public void OnGetGroupMember(List<ArtUserEntity> users) {
                        List<ArtUserEntity> list = new ArrayList<>();
                        for (ArtUserEntity user : users) {
                            // UserCache returns null for ids it could not resolve. For example,
                            // ids [a, b, c] with b unknown arrive as [A, null, C] and are stored
                            // as [A, C].
                            if (user != null) list.add(user);
                        }
                        members.put(imGroupId, list);
                        // A fresh copy, so the listener's list and the cached one stay
                        // independent.
                        listener.OnGetGroupMember(new ArrayList<>(list));
                    }

                    @Override
                    public void OnDataFailed() {
                        listener.OnDataFailed();
                    }
                });
            }
        });
    }

    public interface OnGetGroupMemberListener {
        void OnGetGroupMember(List<ArtUserEntity> users);

        void OnDataFailed();
    }
}
