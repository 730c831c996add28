/*
 * Event object pairing a tab position with a group count, kept as a string for display.
 */
package com.lanbelio.client.event;

/**
 * 群列表页签的群数量
 */
public class GroupEvent {
    public int position;
    public String count;

    public GroupEvent(int position, String count) {
        this.position = position;
        this.count = count;
    }
}
