package com.lanbelio.client.api.result;

/**
 * 首页入口数据
 */
public class HomeIndexResult extends Result {
}
