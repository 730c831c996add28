/*
 * Resolves user ids to ArtUserEntity objects through one shared map. Entries come from addUser,
 * from a one-time load of ArtContactDB on the first lookup miss, and from IM profile queries for
 * ids still unknown. getLocalUser is the synchronous path. getUsers fills gaps from IM, then
 * answers in the order of the requested ids, with null where an id stays unresolved. getUser wraps
 * getUsers for a single id.
 */
package com.lanbelio.client.im.helper;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息缓存：先查内存（通讯录），再查本地库，最后向IM取用户资料
 */
public class UserCache {

    private static UserCache instance = new UserCache();
    /**
     * Keyed by user id; later addUser calls or IM results overwrite earlier entries for the same
     * id.
     */
    private final Map<String, ArtUserEntity> users = new HashMap<>();
    /**
     * Set before the contact database is read, so this cache reads it at most once.
     */
    private boolean dbLoaded;

    public static UserCache getInstance() {
        return instance;
    }

    public void addUser(List<ArtUserEntity> list) {
        if (list == null) return;
        for (ArtUserEntity user : list) {
            if (user != null && user.realmGet$id() != null) users.put(user.realmGet$id(), user);
        }
    }

    /** 只查内存和本地库，没有返回null */
    public ArtUserEntity getLocalUser(String userId) {
        if (userId == null) return null;
        // Only a miss triggers the database load; ids already in memory never touch the database.
        if (!users.containsKey(userId) && !dbLoaded) {
            dbLoaded = true;
            for (ArtUserEntity user : ArtContactDB.getInstance().fetchUsers()) {
                // Entries already in memory win over database rows, so users added through addUser
                // are not replaced.
                if (!users.containsKey(user.realmGet$id())) users.put(user.realmGet$id(), user);
            }
        }
        return users.get(userId);
    }

    /** 列表第0项为所请求的用户；取不到时回调OnDataFailed */
    public void getUser(String userId, final OnGetUserListener listener) {
        getUsers(Collections.singletonList(userId), new OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> users) {
                // The single result sits at index 0, and a null there means the id could not be
                // resolved, so it is reported as a failure.
                if (users.get(0) == null) listener.OnDataFailed();
                else listener.OnGetGroupMember(users);
            }

            @Override
            public void OnDataFailed() {
                listener.OnDataFailed();
            }
        });
    }

    /** 按ids的顺序返回用户，本地没有的向IM查询；IM查询失败回调OnDataFailed */
    public void getUsers(final List<String> ids, final OnGetUserListener listener) {
        final List<String> missing = new ArrayList<>();
        for (String id : ids) {
            // Null ids are never sent to IM; only known-missing, non-null ids are queried.
            if (id != null && getLocalUser(id) == null) missing.add(id);
        }
        // When nothing is missing, the listener runs synchronously, before getUsers returns.
        if (missing.isEmpty()) {
            listener.OnGetGroupMember(collect(ids));
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(missing, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                listener.OnDataFailed();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {
                    ArtUserEntity user = new ArtUserEntity();
                    user.realmSet$id(profile.getIdentifier());
                    String nick = profile.getNickName();
                    // A null or empty nickname falls back to the identifier, so the name is never
                    // blank when the identifier is set.
                    user.realmSet$username(nick == null || nick.isEmpty() ? profile.getIdentifier() : nick);
                    user.realmSet$icon(profile.getFaceUrl());
                    users.put(profile.getIdentifier(), user);
                }
                // Ids for which IM returned no profile come back as null in this list.
                listener.OnGetGroupMember(collect(ids));
            }
        });
    }

    private List<ArtUserEntity> collect(List<String> ids) {
        List<ArtUserEntity> list = new ArrayList<>();
        // Same length and order as ids; a duplicated id repeats the same entity.
        for (String id : ids) list.add(users.get(id));
        return list;
    }

    public static abstract class OnGetUserListener {
        public abstract void OnGetGroupMember(List<ArtUserEntity> users);

        /**
         * The default does nothing, so subclasses such as the one in Message.showFrame can ignore
         * failure.
         */
        public void OnDataFailed() {
        }
    }
}
