// Stand-in for the Tencent IM SDK entry point; state lives in the in-memory TIMServer.
package com.tencent;

import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Ignores sdkAppId and never verifies userSig beyond it being non-empty, unlike the SDK, which
     * rejects a bad signature.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        String id = user.getIdentifier();
        if (id == null || id.isEmpty() || userSig == null || userSig.isEmpty()) {
            TIMServer.fail(cb, 6017, "invalid identifier or userSig");
        } else if (!TIMServer.knows(id)) {
            TIMServer.fail(cb, 70107, "identifier not registered: " + id);
        } else {
            TIMServer.loginUser = id;
            TIMServer.ok(cb);
        }
    }

    public void logout(TIMCallBack cb) {
        TIMServer.loginUser = "";
        TIMServer.storageUser = "";
        TIMServer.ok(cb);
    }

    /**
     * sdkAppId and userSig are ignored here.
     */
    public void initStorage(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        TIMServer.storageUser = user.getIdentifier();
        TIMServer.ok(cb);
    }

    public String getLoginUser() {
        return TIMServer.loginUser;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        TIMServer.statusListener = listener;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return TIMServer.conv(TIMServer.me(), type, peer);
    }

    /** Conversations of the signed-in user that hold messages or a draft. */
    public List<TIMConversation> getConversionList() {
        return TIMServer.list(TIMServer.me());
    }

    public void addMessageListener(TIMMessageListener l) {
        TIMServer.listeners.add(l);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return TIMServer.delete(TIMServer.me(), type, peer);
    }
}
