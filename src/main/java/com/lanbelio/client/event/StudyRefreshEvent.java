package com.lanbelio.client.event;

/**
 * 学习页需要刷新
 */
public class StudyRefreshEvent {
}
