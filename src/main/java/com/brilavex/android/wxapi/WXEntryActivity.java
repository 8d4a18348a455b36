package com.brilavex.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信原生分享的回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
