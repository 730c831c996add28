package com.lanbelio.client.event;

/**
 * "我的"页需要刷新
 */
public class RefreshMeEvent {
}
