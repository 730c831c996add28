/*
 * Event object carrying the failed chat message that is to be sent again.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.im.model.message.Message;

/**
 * 重发一条发送失败的消息
 */
public class ChatAgainSend {
    public Message message;

    public ChatAgainSend(Message message) {
        this.message = message;
    }
}
