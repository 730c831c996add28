/*
 * Picks a wrapper by the type of element 0 only. Text and Face share TextMessage. Any type not
 * listed gives null, as do a null message and one with no elements.
 */
package com.lanbelio.client.im.model.message;

import com.tencent.TIMMessage;

/**
 * 按第一个元素的类型把TIMMessage包装成对应的消息
 */
public class MessageFactory {

    /** 不支持的消息返回null */
    public static Message getMessage(TIMMessage message) {
        // The empty check must come first so that getElement(0) is safe.
        if (message == null || message.getElementCount() == 0) return null;
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
