// Stand-in for the Tencent IM SDK group manager, answered from the stand-in server's groups.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> out = new ArrayList<>();
        synchronized (TIMServer.class) {
            for (String id : groupIds) {
                TIMServer.Group g = TIMServer.group(id);
                if (g != null) out.add(new TIMGroupDetailInfo(g, TIMServer.me()));
            }
        }
        TIMServer.ok(cb, out);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        List<TIMGroupMemberInfo> out = new ArrayList<>();
        synchronized (TIMServer.class) {
            TIMServer.Group g = TIMServer.group(groupId);
            if (g == null) {
                TIMServer.fail(cb, 10010, "group not found: " + groupId);
                return;
            }
            for (String m : g.members) out.add(new TIMGroupMemberInfo(m));
        }
        TIMServer.ok(cb, out);
    }

    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        synchronized (TIMServer.class) {
            TIMServer.Group g = TIMServer.group(groupId);
            String me = TIMServer.me();
            if (g == null || !g.members.contains(me)) {
                TIMServer.fail(cb, g == null ? 10010 : 10007, "not a member of group " + groupId);
                return;
            }
            g.opts.put(me, opt);
        }
        TIMServer.ok(cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMServer.Group g = TIMServer.group(groupId);
        if (g == null || !g.members.contains(TIMServer.me())) {
            TIMServer.fail(cb, g == null ? 10010 : 10007, "not a member of group " + groupId);
            return;
        }
        TIMServer.removeMember(groupId, TIMServer.me());
        TIMServer.ok(cb);
    }

}
