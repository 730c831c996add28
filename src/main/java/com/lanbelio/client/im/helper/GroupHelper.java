/*
 * Forwards a receive-option change for one group straight to TIMGroupManager; the result arrives
 * on the given callback.
 */
package com.lanbelio.client.im.helper;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;

/**
 * 群组操作
 */
public class GroupHelper {

    /** 修改本人在群里的消息接收选项（免打扰为ReceiveNotNotify） */
    public static void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, opt, callBack);
    }
}
