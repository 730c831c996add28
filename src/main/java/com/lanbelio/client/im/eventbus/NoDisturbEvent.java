/*
 * Carries one group's new do-not-disturb setting, keyed by group id.
 */
package com.lanbelio.client.im.eventbus;

/**
 * 群消息免打扰开关变化
 */
public class NoDisturbEvent {

    public String groupId;
    public boolean noDisturb;

    public NoDisturbEvent(String groupId, boolean noDisturb) {
        this.groupId = groupId;
        this.noDisturb = noDisturb;
    }
}
