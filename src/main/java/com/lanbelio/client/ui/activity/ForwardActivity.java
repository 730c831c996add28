/*
 * Forwards one chat message to a contact or group chosen in the contact list. start parks the
 * message in a static field, and onCreate takes it out, registers with EventBus and opens the
 * single-choice picker. The picker's ForwardEvent leads to send, which copies the message into a
 * new one, sends it through the IM conversation and brings this screen back to the top, where
 * onNewIntent closes it.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.talvirio.tencentyun.event.MessageEvent;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import de.greenrobot.event.EventBus;

/**
 * 转发：打开通讯录（选择模式），选中的用户或群（ForwardEvent）收到这条消息的副本
 */
public class ForwardActivity extends BaseActivity {

    /** 消息不能放进Intent，启动时暂存在这里 */
    private static Message pending;
    /**
     * Taken over from pending in onCreate, and non-null once onCreate gets past its check.
     */
    private Message message;
    private boolean sent;

    public static void start(Context context, Message message) {
        pending = message;
        context.startActivity(new Intent(context, ForwardActivity.class));
    }

    @Override
    protected int provideLayout() {
        return R.layout.imh_activity_forward;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = pending;
        // Cleared at once, so an instance recreated later finds null and closes instead of
        // forwarding an old message.
        pending = null;
        if (message == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        setTabBar("返回", null, "转发", null, null);
        ((TextView) findViewById(R.id.imh_forward_content)).setText(message.getSummary());
        findViewById(R.id.imh_forward_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTarget();
            }
        });
        // The picker opens right away, and the choose button reopens it if the user backs out
        // without picking.
        chooseTarget();
    }

    private void chooseTarget() {
        ArtContactActivity.start(this, ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE);
    }

    public void onEventMainThread(ForwardEvent event) {
        // Only the first event is acted on, so a message goes to exactly one target.
        if (sent) return;
        // A user is sent to as a one-to-one (C2C) chat by its id, and a group by its IM group id;
        // an event with neither does nothing.
        if (event.user != null) send(TIMConversationType.C2C, event.user.realmGet$id());
        else if (event.group != null) send(TIMConversationType.Group, event.group.realmGet$im_group_id());
    }

    private void send(TIMConversationType type, String peer) {
        sent = true;
        TIMMessage copy = new TIMMessage();
        TIMMessage source = message.getMessage();
        // Each element is added to a fresh TIMMessage in order, so the copy carries the same
        // content.
        for (int i = 0; i < source.getElementCount(); i++) copy.addElement(source.getElement(i));
        TIMManager.getInstance().getConversation(type, peer).sendMessage(copy, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ShowUtils.toast("转发失败");
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                ShowUtils.toast("转发成功");
                MessageEvent.getInstance().refresh();
            }
        });
        // 回到本页（关闭其上的选择页面），在onNewIntent里结束
        startActivity(new Intent(this, ForwardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached through the CLEAR_TOP and SINGLE_TOP start in send, after the picker screens
        // above were cleared.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Checked because onCreate returns before registering when no message was pending.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
