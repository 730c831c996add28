/*
 * Event object for a chosen forward target, along with the Context to start from. Each constructor
 * sets exactly one of user or group and leaves the other null, so receivers must check which one
 * is non-null.
 */
package com.lanbelio.client.event;

import android.content.Context;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

/**
 * 选中了转发的对象：一个用户或一个群
 */
public class ForwardEvent {
    public Context context;
    public ArtUserEntity user;
    public ArtGroupEntity group;

    public ForwardEvent(Context context, ArtUserEntity user) {
        this.context = context;
        this.user = user;
    }

    public ForwardEvent(Context context, ArtGroupEntity group) {
        this.context = context;
        this.group = group;
    }
}
