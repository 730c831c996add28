package com.lanbelio.client.api.result;

/**
 * 首页入口数据（TeacherFragment 只保留了这个类型的字段）
 */
public class HomeIndexResult extends Result {
}
