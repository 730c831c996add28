/*
 * Event object that names the cancelled collection record by its collect id.
 */
package com.lanbelio.client.event;

/**
 * 取消了一条收藏
 */
public class CollectCancelEvent {
    public String collectid;

    public CollectCancelEvent(String collectid) {
        this.collectid = collectid;
    }
}
