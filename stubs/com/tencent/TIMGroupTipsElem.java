// Stand-in for the Tencent IM SDK group tips element (made by the stand-in server on join and quit).
package com.tencent;

import java.util.Collections;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser, groupName;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, String groupName) {
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.groupName = groupName;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return Collections.singletonList(opUser);
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
