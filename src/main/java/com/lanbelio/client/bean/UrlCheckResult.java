package com.lanbelio.client.bean;

import com.lanbelio.client.api.result.Result;

/**
 * 链接检查结果，status 0 表示可以打开
 */
public class UrlCheckResult extends Result {
}
