/*
 * Event object whose only content is a string flag that receivers compare to tell notices apart.
 */
package com.lanbelio.client.event;

/**
 * 以字符串标记区分的通知
 */
public class FlagEvent {
    public String flag;

    public FlagEvent(String flag) {
        this.flag = flag;
    }
}
