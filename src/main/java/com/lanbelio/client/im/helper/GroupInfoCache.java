/*
 * Caches group entities in memory by IM group id. Entries come from addGroupInfo, from a one-time
 * load of ArtContactDB on the first miss, and from IM group details. getGroupInfo answers from the
 * cache at once or falls back to refreshGroupInfo, whose callback updates the cached entity in
 * place. Pin times and do-not-disturb flags live apart from this, in one SharedPreferences file
 * keyed by id with a top_ or nodisturb_ prefix.
 */
package com.lanbelio.client.im.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群信息缓存（以IM群id为键）：通讯录的群 + 本地库 + IM群资料；
 * 另存会话置顶时间和群免打扰（SharedPreferences）
 */
public class GroupInfoCache {

    private static GroupInfoCache instance = new GroupInfoCache();
    private final Map<String, ArtGroupEntity> groups = new HashMap<>();
    /**
     * Set on the first miss so the database is read only once; later misses go straight to null.
     */
    private boolean dbLoaded;

    public static GroupInfoCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("im_conversation_set", Context.MODE_PRIVATE);
    }

    public void addGroupInfo(List<ArtGroupEntity> list) {
        if (list == null) return;
        for (ArtGroupEntity group : list) {
            // Entries without an IM group id are skipped; a repeated id replaces the cached
            // entity.
            if (group != null && group.realmGet$im_group_id() != null) groups.put(group.realmGet$im_group_id(), group);
        }
    }

    public ArtGroupEntity getLocalGroupInfo(String imGroupId) {
        if (imGroupId == null) return null;
        // The database load keeps entries already cached, so groups added through addGroupInfo win
        // over stored rows.
        if (!groups.containsKey(imGroupId) && !dbLoaded) {
            dbLoaded = true;
            for (ArtGroupEntity group : ArtContactDB.getInstance().fetchGroups()) {
                if (group.realmGet$im_group_id() != null && !groups.containsKey(group.realmGet$im_group_id()))
                    groups.put(group.realmGet$im_group_id(), group);
            }
        }
        return groups.get(imGroupId);
    }

    public void getGroupInfo(String imGroupId, OnGetGroupInfoListener listener) {
        ArtGroupEntity group = getLocalGroupInfo(imGroupId);
        // On a cache hit the listener runs before this returns; on a miss it runs later, from the
        // IM callback.
        if (group != null) listener.OnGetGroupInfo(group);
        else refreshGroupInfo(imGroupId, listener);
    }

    /** 向IM取最新群资料，合并进缓存（保留通讯录里的班级等字段） */
    public void refreshGroupInfo(final String imGroupId, final OnGetGroupInfoListener listener) {
        TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(imGroupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                listener.OnDataFailed();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                // An empty result counts as failure.
                if (infos.isEmpty()) {
                    listener.OnDataFailed();
                    return;
                }
                TIMGroupDetailInfo info = infos.get(0);
                ArtGroupEntity group = getLocalGroupInfo(imGroupId);
                // A group found nowhere locally gets a new entity with only its id, cached so
                // later lookups hit it.
                if (group == null) {
                    group = new ArtGroupEntity();
                    group.realmSet$im_group_id(imGroupId);
                    groups.put(imGroupId, group);
                }
                group.realmSet$name(info.getGroupName());
                // An empty face url keeps the cached one, while the name is overwritten whatever
                // IM returns.
                if (info.getFaceUrl() != null && !info.getFaceUrl().isEmpty()) group.realmSet$face_url(info.getFaceUrl());
                group.realmSet$owner_account(info.getGroupOwner());
                group.realmSet$total(String.valueOf(info.getMemberNum()));
                group.memberNum = info.getMemberNum();
                group.notification = info.getGroupNotification();
                group.introduction = info.getGroupIntroduction();
                // The IM receive option is stored as the local no-disturb flag, true only for
                // ReceiveNotNotify.
                setNoDisturb(imGroupId, info.getRecvOpt() == TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                listener.OnGetGroupInfo(group);
            }
        });
    }

    public boolean isNoDisturb(String imGroupId) {
        return prefs().getBoolean("nodisturb_" + imGroupId, false);
    }

    public void setNoDisturb(String imGroupId, boolean noDisturb) {
        prefs().edit().putBoolean("nodisturb_" + imGroupId, noDisturb).apply();
    }

    /** 置顶时间（毫秒），未置顶为null；群id和用户id都可以 */
    public Long getConversationTop(String identify) {
        long time = prefs().getLong("top_" + identify, 0);
        // A stored 0 or a missing key reads as not pinned.
        return time > 0 ? time : null;
    }

    /** 置顶记下当前时间并返回，取消置顶返回0 */
    public long setConversationTop(String identify, boolean top) {
        long time = top ? System.currentTimeMillis() : 0;
        // Unpinning removes the key instead of storing 0; both read back as null.
        if (top) prefs().edit().putLong("top_" + identify, time).apply();
        else prefs().edit().remove("top_" + identify).apply();
        return time;
    }

    public static abstract class OnGetGroupInfoListener {
        public abstract void OnGetGroupInfo(ArtGroupEntity group);

        /**
         * Does nothing by default, so subclasses that ignore failures need not override it.
         */
        public void OnDataFailed() {
        }
    }
}
