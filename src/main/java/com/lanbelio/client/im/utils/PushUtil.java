/*
 * Turns incoming chat messages into a system notification while the app is in the background. The
 * single instance is built when the class is first loaded, and its constructor subscribes it to
 * MessageEvent, so from then on every message event reaches update. update drops two fixed
 * conversation ids, and PushNotify applies the remaining filters and builds the title and summary.
 * doGetNotification posts them under one fixed id with a running count in pushNum. reset cancels
 * that notification and resetPushNum zeroes the count; neither one calls the other.
 */
package com.lanbelio.client.im.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.im.model.conversation.NomalConversation;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.GroupTipMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.MessageFactory;
import com.lanbelio.client.ui.activity.MainActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.talvirio.tencentyun.event.MessageEvent;

import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;

/**
 * 消息通知工具类
 */
public class PushUtil implements Observer {

    private static final String TAG = PushUtil.class.getSimpleName();
    /**
     * Every notify and cancel uses this same id, so each new message replaces the shown
     * notification instead of adding another one.
     */
    private final int pushId = 1;

    /**
     * Built eagerly, so the observer is registered as soon as the class is first used; message
     * events posted before that are not seen.
     */
    private static PushUtil instance = new PushUtil();
    /**
     * Static counter shown as the notification number; only resetPushNum lowers it.
     */
    private static int pushNum = 0;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    /**
     * Posts only when the app is not in the foreground, the conversation is a group or C2C one,
     * the message was not sent by this user and its receive option is not ReceiveNotNotify.
     */
    private void PushNotify(TIMMessage msg) {
        if (msg == null) return;
        //程序在后台
        if (!Foreground.get().isForeground() && (msg.getConversation().getType() == TIMConversationType.Group
                || msg.getConversation().getType() == TIMConversationType.C2C) && !msg.isSelf()
                && msg.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            //获取消息
            if (MessageFactory.getMessage(msg) instanceof CustomMessage) {
                // Custom messages never produce a notification.
                return;
            }
            Message message = MessageFactory.getMessage(msg);
            if(message != null) {
                String senderStr = message.getSender();
                // Title is the sender's nickname, followed by the group name in parentheses when a
                // group member profile exists, for example nickname "Amy" and group "Team" give
                // "Amy(Team)".
                StringBuilder name = new StringBuilder("");
                if (msg.getSenderProfile() != null) {
                    name.append(msg.getSenderProfile().getNickName());
                }
                if (msg.getSenderGroupMemberProfile() != null) {//群里面的名字
                    try {
                        // The group name arrives as bytes and is decoded as UTF-8; on failure the
                        // exception is only printed and the name keeps whatever was already
                        // appended.
                        name.append("(" + new String(msg.msg.getGroupName(), "utf-8") + ")");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // With neither profile present the title falls back to the sender string from the
                // parsed message.
                if (name.toString().equals("")) {
                    name = new StringBuilder(senderStr);
                }
                senderStr = name.toString();

                // A final copy is needed because the anonymous listener below captures it.
                final String senderStrF = senderStr;
                // A group tip's summary is delivered through a callback, so its notification is
                // posted whenever that callback runs; other messages take their summary directly.
                if (message instanceof GroupTipMessage) {
                    ((GroupTipMessage) message).getSummary(new GroupTipMessage.OnGetMessageLisenter() {
                        @Override
                        public void OnGetMessage(String message) {
                            doGetNotification(senderStrF, message);
                        }
                    });

                } else {
                    String contentStr = message.getSummary();
                    doGetNotification(senderStr, contentStr);
                }
            }
        }
    }

    private void doGetNotification(String senderStr, String contentStr) {
        NotificationManager mNotificationManager = (NotificationManager) MainApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainApplication.getContext());
        Intent notificationIntent = new Intent(MainApplication.getContext(), MainActivity.class);
        // Brings an existing MainActivity to the top and reuses it, clearing activities above it,
        // instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(MainApplication.getContext(), 0, notificationIntent, 0);
        mBuilder.setContentTitle(senderStr)//设置通知栏标题
                .setContentText(contentStr) //设置通知栏显示内容
                .setContentIntent(intent) //设置通知栏点击意图
                .setNumber(++pushNum) //设置通知集合的数量
                .setTicker(senderStr + ":" + contentStr) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setDefaults(Notification.DEFAULT_ALL) //向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                .setSmallIcon(R.drawable.icon_chat_group_info);//设置通知小ICON
        Notification notify = mBuilder.build();
        // Removes the notification once the user taps it.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(pushId, notify);
    }

    /**
     * 重置pushNum
     */
    public static void resetPushNum() {
        // Only the counter changes; a notification already shown keeps its number until the next
        // post.
        pushNum = 0;
    }

    /**
     * 取消通知
     */
    public void reset() {
        NotificationManager mNotificationManager = (NotificationManager) MainApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the shared pushId; pushNum is left unchanged.
        mNotificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            final TIMMessage msg = (TIMMessage) data;
            if (msg != null) {
                NomalConversation conversation = new NomalConversation(msg.getConversation());
                // Messages from conversations whose identify matches either fixed id never reach
                // PushNotify.
                if(!"pyqadmin".equals(conversation.getIdentify())  && !"zhxyadmin".equals(conversation.getIdentify())) {
                    PushNotify(msg);
                }
            }
        }
    }




}
