/*
 * Turns the IM SDK's new-message callback into java.util.Observable notifications. One lazily
 * created instance registers itself as the message listener when first built, and it calls
 * observers once per message, or once with null data from refresh().
 */
package com.talvirio.tencentyun.event;

import com.lanbelio.client.im.utils.Foreground;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * IM新消息的分发：每条新消息通知一次观察者（data为TIMMessage），refresh()以null通知
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
        // 通知栏要知道应用是否在前台，从收消息开始就记录
        Foreground.get();
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) instance = new MessageEvent();
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            // setChanged comes before every notify because notifyObservers clears the changed
            // flag, and the later messages of a batch would otherwise reach no observer.
            setChanged();
            notifyObservers(message);
        }
        return false;
    }

    /** 让观察者整体刷新（如会话列表） */
    public void refresh() {
        setChanged();
        notifyObservers();
    }
}
