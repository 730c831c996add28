package com.lanbelio.client.event;

/**
 * 绑定了学生账号
 */
public class BindStudentEvent {
}
