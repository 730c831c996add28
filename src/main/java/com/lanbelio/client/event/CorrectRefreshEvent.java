package com.lanbelio.client.event;

/**
 * 批改页需要刷新
 */
public class CorrectRefreshEvent {
}
