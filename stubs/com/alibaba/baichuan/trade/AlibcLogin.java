// Stand-in for Alibaba Baichuan's login (a sign-in service, not served). There is no Taobao account
// here: a login fails unless a test's own call set a session; logout clears it.
package com.alibaba.baichuan.trade;

import android.app.Activity;

public class AlibcLogin {
    public static class Session {
        public String nick;
        public String openId;
        public String avatarUrl;
    }

    public interface LoginCallback {
        void onSuccess(Session session);

        void onFailure(int code, String msg);
    }

    private static final AlibcLogin instance = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return instance;
    }

    /** For tests: the signed-in session (null: none). */
    public void setSession(Session session) {
        this.session = session;
    }

    public boolean isLogin() {
        return session != null;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        if (session != null) {
            callback.onSuccess(session);
        } else {
            callback.onFailure(-1, "登录失败：没有淘宝账号");
        }
    }

    public void logout() {
        session = null;
    }
}
