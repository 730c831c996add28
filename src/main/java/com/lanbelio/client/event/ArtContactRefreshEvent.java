/*
 * Event object carrying whether the contact list should be fetched again.
 */
package com.lanbelio.client.event;

/**
 * 通讯录需要重新拉取
 */
public class ArtContactRefreshEvent {
    public boolean refresh;

    public ArtContactRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
