// Stand-in for the Alibaba login SDK: login fails unless a test has set a session.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session != null ? session : new Session();
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        if (session != null) {
            callback.onSuccess();
        } else {
            // This fails at once when no test has set a session, whereas the Alibaba SDK opens its
            // login page instead.
            callback.onFailure(-1, "no login service");
        }
    }

    public static class Session {
        public String openId;
        public String nick;
        public String avatarUrl;
    }
}
