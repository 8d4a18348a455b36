// Stand-in for Umeng share and login (a sign-in and share service, not served): WeChat opens this
// activity to hand back a result; with no WeChat here it has nothing to read and finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
