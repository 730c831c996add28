package com.lanbelio.client.event;

/**
 * 本地通讯录已更新
 */
public class ContactsChangeEvent {
}
