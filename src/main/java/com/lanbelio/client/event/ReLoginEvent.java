package com.lanbelio.client.event;

/**
 * 需要重新登录
 */
public class ReLoginEvent {
}
