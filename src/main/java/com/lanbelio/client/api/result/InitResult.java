/*
 * Gson model of the login result: the user, a session token and an IM signature, plus feature
 * switches that arrive as strings and a FoundLevel object.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.FoundLevel;
import com.lanbelio.client.bean.User;

import java.io.Serializable;

/**
 * 登录/初始化结果；权限开关随登录下发，并缓存在本地文件中
 */
public class InitResult extends Result {
    public User user;
    public String token;
    public ImToken im_token;
    public int disable_edit_username;
    public boolean showauthcode;

    public String dianming;
    public String kaoqin;
    public String qingjia;
    public String tongji;
    public String found;
    public FoundLevel foundlevel;
    public String feature_url;
    public String enable_exit;

    public static class ImToken implements Serializable {
        public String im_user_sig;
    }
}
