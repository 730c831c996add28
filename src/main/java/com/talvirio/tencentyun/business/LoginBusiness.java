/*
 * Static helpers for the IM SDK session. Each login helper builds a TIMUser from the fixed account
 * type and app id plus the caller's identifier. loginIm then sends a login request through
 * TIMManager, and loginCacheIm initialises local storage for that user instead. logout passes
 * straight to TIMManager. If the id or signature is null, or if loginIm finds a user already
 * logged in, no request is made and the callback is never invoked.
 */
package com.talvirio.tencentyun.business;

import android.text.TextUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

/**
 * 帐户登录业务
 * <p>
 * 用于处理帐户登录和登出请求
 */
public class LoginBusiness {

    private static final String TAG = LoginBusiness.class.getSimpleName();

    /**
     * Only static members exist, so the constructor is private to block instantiation.
     */
    private LoginBusiness() {
    }

    /**
     * Sent twice per call: as an int to login or initStorage, and as a string on the TIMUser.
     */
    private static int sdkAppId = 1400026717;
    private static int accountType = 9970;


    /**
     * 登录到IM服务器，已有登录用户时不再登录
     *
     * @param id       用户id
     * @param userSign 用户票据，用户登录凭证
     * @param cb       登录回调
     */
    public static void loginIm(String id, String userSign, TIMCallBack cb) {

        // An empty or null login user means no session is active yet; with a session present, the
        // call does nothing.
        if (id != null && userSign != null && TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {

            TIMUser user = new TIMUser();
            //设置第三方帐号类型
            user.setAccountType(String.valueOf(accountType));
            //设置应用的SdkAppId
            user.setAppIdAt3rd(String.valueOf(sdkAppId));
            //设置用户帐号
            user.setIdentifier(id);

            //发起登录请求
            TIMManager.getInstance().login(
                    sdkAppId,
                    user,
                    userSign,//用户帐号签名
                    cb
            );
        }
    }

    /**
     * 登出IM服务器
     *
     * @param cb 登出回调
     */
    public static void logout(TIMCallBack cb) {
        //登出imsdk
        TIMManager.getInstance().logout(cb);
    }

    /**
     * Unlike loginIm, this does not check for an existing login user, and it calls initStorage
     * rather than login.
     */
    public static void loginCacheIm(final String id, final String userSign, TIMCallBack cb) {
        if (id != null && userSign != null) {
            TIMUser user = new TIMUser();
            //设置第三方帐号类型
            user.setAccountType(String.valueOf(accountType));
            //设置应用的SdkAppId
            user.setAppIdAt3rd(String.valueOf(sdkAppId));
            //设置用户帐号
            user.setIdentifier(id);
            //初始化本地存储
            TIMManager.getInstance().initStorage(
                    sdkAppId,
                    user,
                    userSign,//用户帐号签名
                    cb
            );
        }
    }
}
