// Stand-in for the Tencent IM SDK profile look-up, answered from the stand-in server's users.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getUsersProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> out = new ArrayList<>();
        for (String id : ids) {
            TIMUserProfile p = TIMServer.profile(id);
            if (p != null) out.add(p);
        }
        TIMServer.ok(cb, out);
    }
}
