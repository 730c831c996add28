package com.talvirio.xzjyy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调入口
 */
public class WXEntryActivity extends WXCallbackActivity {
}
