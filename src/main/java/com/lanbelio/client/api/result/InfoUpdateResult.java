/*
 * Gson model wrapping the current user's profile in datas.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.User;

/**
 * 当前登录用户的资料
 */
public class InfoUpdateResult extends Result {
    public User datas;
}
