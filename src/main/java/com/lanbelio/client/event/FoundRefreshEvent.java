package com.lanbelio.client.event;

/**
 * 发现页需要刷新
 */
public class FoundRefreshEvent {
}
