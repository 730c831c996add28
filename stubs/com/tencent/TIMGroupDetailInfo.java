// Stand-in for the Tencent IM SDK group details, read from the stand-in server's group for the signed-in user.
package com.tencent;

public class TIMGroupDetailInfo {
    private final TIMServer.Group g;
    private final long memberNum;
    private final TIMGroupReceiveMessageOpt recvOpt;

    TIMGroupDetailInfo(TIMServer.Group g, String user) {
        this.g = g;
        memberNum = g.members.size();
        recvOpt = g.opt(user);
    }

    public String getGroupId() {
        return g.id;
    }

    public String getGroupName() {
        return g.name;
    }

    public String getGroupOwner() {
        return g.owner;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public String getGroupNotification() {
        return g.notification;
    }

    public String getGroupIntroduction() {
        return g.introduction;
    }

    public String getFaceUrl() {
        return g.face;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }
}
