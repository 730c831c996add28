// Stand-in for the Tencent IM SDK group list entry.
package com.tencent;

public class TIMGroupBaseInfo {
    private final String groupId, groupName;

    TIMGroupBaseInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
