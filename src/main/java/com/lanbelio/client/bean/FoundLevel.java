/*
 * Serializable holder of a level and its display name, parsed from JSON.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

/**
 * 发现页的权限级别，由页面脚本或登录结果给出
 */
public class FoundLevel implements Serializable {
    public String level;
    public String name;
}
