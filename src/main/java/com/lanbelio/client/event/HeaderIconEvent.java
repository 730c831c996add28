/*
 * Event object saying whether a user was checked or unchecked while picking contacts, together
 * with that user.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.contacts.bean.ArtUserEntity;

/**
 * 选择联系人时勾选或取消了一个用户
 */
public class HeaderIconEvent {
    public boolean checked;
    public ArtUserEntity user;

    public HeaderIconEvent(boolean checked, ArtUserEntity user) {
        this.checked = checked;
        this.user = user;
    }
}
