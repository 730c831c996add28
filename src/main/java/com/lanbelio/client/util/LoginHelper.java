/*
 * Steps run after login, once credentials are in GlobalConstants. initIM hands the stored IM id
 * and token to LoginBusiness, and fetchRedDot asks Api for red-dot data and caches it in SpUtils.
 * Both only log failures and return nothing, so neither depends on the other's result.
 */
package com.lanbelio.client.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.lanbelio.client.api.Api;
import com.talvirio.tencentyun.business.LoginBusiness;
import com.tencent.TIMCallBack;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 登录后的收尾：登录 IM、取红点信息
 */
public class LoginHelper {

    private static final String TAG = "LoginHelper";
    private static LoginHelper instance;

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    /**
     * 用存下的 im_id / im_token 登录 IM；没有登录信息或 IM 已登录时什么也不做
     */
    public void initIM() {
        if (TextUtils.isEmpty(GlobalConstants.im_id) || TextUtils.isEmpty(GlobalConstants.im_token)) {
            return;
        }
        // The outcome arrives later through the callback and is only logged; nothing is stored or
        // retried.
        LoginBusiness.loginIm(GlobalConstants.im_id, GlobalConstants.im_token, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IM login ok: " + GlobalConstants.im_id);
            }
        });
    }

    /**
     * 取红点信息，成功时整段存到 SHARED_PREF_RUNTIME_RED_DOT
     */
    public void fetchRedDot() {
        // subscribeOn moves the request to the io scheduler, and with no observeOn, onNext also
        // runs off the UI thread.
        Api.getInstance().getRedDot().subscribeOn(Schedulers.io()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "red dot failed", e);
            }

            @Override
            public void onNext(JsonObject result) {
                // Only status 0 with a datas field counts; the element is saved as JSON text, so
                // readers must parse it again.
                if (result.has("status") && result.get("status").getAsInt() == 0 && result.has("datas")) {
                    SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_RED_DOT, result.get("datas").toString());
                }
            }
        });
    }
}
