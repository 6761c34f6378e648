/*
 * Signs a user in with a typed username and password or through a WEIXIN, QQ or Taobao account,
 * then keeps the session the server returns. Password login posts straight from onClick. The
 * WEIXIN and QQ buttons start a Umeng authorization: umAuthListener then asks for the profile, and
 * platformInfoListener turns that map into qqLogin or weixinLogin. The Taobao button goes through
 * AlibcLogin to getTaobaoLogin. All four posts report to onAccessComplete, which either sends the
 * user on to bind a phone or stores the session, sets a JPush alias and closes; onActivityResult
 * must forward results to both SDKs for their flows to finish.
 */
package com.fennonex.www.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.Md5;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.Token;
import com.fennonex.www.widget.EditTextWithDel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;
    private EditTextWithDel username;
    private EditTextWithDel password;
    /**
     * Assigned in onCreate; the auth listeners, the WEIXIN and QQ buttons and onActivityResult all
     * use it afterwards.
     */
    public UMShareAPI mShareAPI;
    /**
     * First step of the WEIXIN and QQ flow: only a successful authorization goes on, asking the
     * same platform for profile data through platformInfoListener; errors and cancels are only
     * logged.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            L.i("Authorize succeed");

            mShareAPI.getPlatformInfo(LoginActivity.this, platform, platformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            L.i("Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            L.i("Authorize cancel");
        }
    };
    /**
     * Second step: reads the profile map by key and posts it to the server as a third-party login.
     */
    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Every field starts as null, so a key the platform does not send reaches the request
            // map as a null value.
            String openid = null;
            String nickname = null;
            String user_sex = null;
            String province = null;
            String city = null;
            String user_address = null;
            String figureurl_qq_2 = null;
            String weixin_screen_name = null;
            String weixin_avatar_hd = null;
            if (data != null) {
                Log.d("auth callbacl", "getting data");
                L.i(data.toString());
                StringBuilder sb = new StringBuilder();
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    sb.append(key + "=" + data.get(key).toString() + "\r\n");
                    // QQ and WEIXIN both send openid; QQ sends screen_name, gender, province, city
                    // and profile_image_url, while WEIXIN uses nickname and headimgurl.
                    if (key.equals("openid")) {
                        openid = data.get(key).toString();
                    }
                    if (key.equals("screen_name")) {
                        nickname = data.get(key).toString();
                    }
                    if (key.equals("gender")) {
                        user_sex = data.get(key).toString();
                    }
                    if (key.equals("city")) {
                        city = data.get(key).toString();
                    }
                    if (key.equals("province")) {
                        province = data.get(key).toString();
                    }
                    // Recomputed on every key, so the last pass holds province followed by city
                    // whatever order the keys came in; province "P" and city "C" give "PC", one of
                    // them missing gives just the other, and neither gives "".
                    user_address = (province == null ? "" : province) + (city == null ? "" : city);
                    if (key.equals("profile_image_url")) {
                        figureurl_qq_2 = data.get(key).toString();
                    }
                    if (key.equals("headimgurl")) {
                        weixin_avatar_hd = data.get(key).toString();
                    }
                    if (key.equals("nickname")) {
                        weixin_screen_name = data.get(key).toString();
                    }
                }
                // Only the string "QQ" takes the QQ path; any other platform is sent as a WEIXIN
                // login, and onClick only ever starts these two.
                if (platform.toString().equals("QQ")) {
                    qqLogin(openid, nickname, user_sex, user_address, figureurl_qq_2);
                } else {
                    weixinLogin(openid, weixin_screen_name, weixin_avatar_hd);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            L.i("Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            L.i("Authorize cancel");
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
        setContentView(R.layout.activity_login);
        // Must be obtained before initData wires the buttons, because a tap on WEIXIN or QQ calls
        // it at once.
        mShareAPI = UMShareAPI.get(this);
        initData();
    }

    public void initData() {
        mq = new MQuery(this);
        username = (EditTextWithDel) findViewById(R.id.user_name);
        password = (EditTextWithDel) findViewById(R.id.password);

        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("登陆");

        mq.id(R.id.login).clicked(this);
        mq.id(R.id.forget_pass).clicked(this);
        mq.id(R.id.register).clicked(this);
        mq.id(R.id.taobao_login).clicked(this);
        mq.id(R.id.wechat_login).clicked(this);
        mq.id(R.id.qq_login).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                String name = username.getText().toString();
                String pw = password.getText().toString();

                // Only a fully empty field is rejected; spaces count as input.
                if (name.equals("")) {
                    T.showMessage(this, "请输入用户名");
                    return;
                }
                if (pw.equals("")) {
                    T.showMessage(this, "请输入密码");
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("username", username.getText().toString());
                // The server receives the MD5 digest of the password, and the same digest goes
                // into the sign.
                map.put("pwd", Md5.MD5(password.getText().toString()));
                // Each sign argument is a parameter name joined to its value, e.g. user "amy"
                // gives "usernameamy" and "pwd" plus the digest.
                map.put("sign", Sign.getSign("username" + username.getText().toString(),
                        "pwd" + Md5.MD5(password.getText().toString())));
                // The "login" flag routes the reply to the first branch of onAccessComplete.
                mq.request()
                        .setParams(map)
                        .setFlag("login")
                        .byPost("https://mall-api.example/?act=api&ctrl=login", this);
                break;
            case R.id.forget_pass:
                startActivity(new Intent(this, ResetPassActivity.class));
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.taobao_login:
                login();
                break;
            case R.id.wechat_login:
                // Starts the Umeng flow; its outcome comes back through onActivityResult into
                // umAuthListener.
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.qq_login:
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
        }
    }

    /*
     * 第三方登录
     */
    private void weixinLogin(String weixinid, String weixin_screen_name, String weixin_avatar_hd) {
        // Type "3" marks a WEIXIN login to the threelogin endpoint, beside "1" for QQ and "2" for
        // Taobao.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "3");
        map.put("weixinid", weixinid);
        map.put("weixin_screen_name", weixin_screen_name);
        map.put("weixin_avatar_hd", weixin_avatar_hd);
        map.put("sign",
                Sign.getSign("type3", "weixinid" + weixinid, "weixin_screen_name" + weixin_screen_name,
                        "weixin_avatar_hd" + weixin_avatar_hd));
        // All three third-party logins share the "taobao" flag, so one branch of onAccessComplete
        // handles their replies.
        mq.request()
                .setParams(map)
                .setFlag("taobao")
                .byPost("https://mall-api.example/?act=api&ctrl=threelogin", this);
    }

    /*
     * 第三方登录
     */
    private void qqLogin(String openid, String nickname, String user_sex, String user_address,
            String figureurl_qq_2) {
        // Gender and the combined province-and-city text go only with the QQ login.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        map.put("openid", openid);
        map.put("nickname", nickname);
        map.put("user_sex", user_sex);
        map.put("user_address", user_address);
        map.put("figureurl_qq_2", figureurl_qq_2);
        map.put("sign", Sign.getSign("type1", "openid" + openid, "nickname" + nickname, "user_sex" + user_sex,
                "figureurl_qq_2" + figureurl_qq_2, "user_address" + user_address));
        mq.request()
                .setParams(map)
                .setFlag("taobao")
                .byPost("https://mall-api.example/?act=api&ctrl=threelogin", this);
    }

    /*
     * 第三方登录
     */
    private void getTaobaoLogin(String taobaoid, String nickname, String taobao_avatar_hd) {
        // The Taobao nickname goes under the key user_nick_name_taobao, and the sign uses that
        // same key name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "2");
        map.put("taobaoid", taobaoid);
        map.put("user_nick_name_taobao", nickname);
        map.put("taobao_avatar_hd", taobao_avatar_hd);
        map.put("sign",
                Sign.getSign("type2", "taobaoid" + taobaoid, "user_nick_name_taobao" + nickname,
                        "taobao_avatar_hd" + taobao_avatar_hd));
        mq.request()
                .setParams(map)
                .setFlag("taobao")
                .byPost("https://mall-api.example/?act=api&ctrl=threelogin", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(object);
            JSONObject j;
            if (flag.equals("login")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    j = json.getJSONObject("data");
                    // An account without a phone gets nothing saved here; the token goes to
                    // LoginPhoneActivity, which binds the phone.
                    if (j.getString("phone") == null || j.getString("phone").equals("")) {
                        Intent intent = new Intent(this, LoginPhoneActivity.class);
                        intent.putExtra("token", j.getString("token"));
                        startActivity(intent);
                    } else {
                        SPUtils.setPrefString(this, "token", j.getString("token"));
                        SPUtils.setPrefString(this, "nickname", j.getString("nickname"));
                        SPUtils.setPrefString(this, "tid", j.getString("tid"));
                        // The share link is Urls.shake_url followed by the nickname and the tid:
                        // nickname "amy" with tid "42" gives shake_url + "amy&tid=42".
                        SPUtils.setPrefString(this, "share_url",
                                Urls.shake_url + j.getString("nickname") + "&tid=" + j.getString("tid"));
                        // Only queues the alias; the JPush call runs later on the handler.
                        setAlias();
                        if (j.getString("head_img") == null || j.getString("head_img").equals("")) {
                            SPUtils.setPrefString(this, "user_img", "");
                        } else {
                            SPUtils.setPrefString(this, "user_img", j.getString("head_img"));
                        }
                        WebView webView = (WebView) findViewById(R.id.webView);
                        // The page is asked to load with a fresh token from Token.getNewToken just
                        // before the activity finishes.
                        webView.loadUrl("https://mall-api.example/?act=api&ctrl=is_app&token=" + Token.getNewToken());
                        finish();
                    }
                }

            }
            if (flag.equals("taobao")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    j = json.getJSONObject("data");
                    if (j.getString("phone") == null || j.getString("phone").equals("")) {
                        Intent intent = new Intent(this, LoginPhoneActivity.class);
                        intent.putExtra("token", j.getString("token"));
                        startActivity(intent);
                    } else {
                        SPUtils.setPrefString(this, "token", j.getString("token"));
                        SPUtils.setPrefString(this, "nickname", j.getString("nickname"));
                        SPUtils.setPrefString(this, "tid", j.getString("tid"));
                        SPUtils.setPrefString(this, "share_url",
                                Urls.shake_url + j.getString("nickname") + "&tid=" + j.getString("tid"));
                        setAlias();
                        if (j.getString("head_img") == null || j.getString("head_img").equals("")) {
                            SPUtils.setPrefString(this, "user_img", "");
                        } else {
                            SPUtils.setPrefString(this, "user_img", j.getString("head_img"));
                        }
                        WebView webView = (WebView) findViewById(R.id.webView);
                        webView.loadUrl("https://mall-api.example/?act=api&ctrl=is_app&token=" + Token.getNewToken());
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng and Alibaba both take results from this callback; the Alibaba call is wrapped so
        // an exception from it cannot end the method.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        try {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever Token.getToken returns non-empty, both on first show and on
        // return from another screen.
        if (!Token.getToken(this).equals("")) {
            finish();
        }
    }

    // 登陆
    public void login() {
        // Opens the Alibaba login; on success the session's openId, nick and avatarUrl are sent
        // through getTaobaoLogin, and a failure does nothing.
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {

                getTaobaoLogin(alibcLogin.getSession().openId, alibcLogin.getSession().nick,
                        alibcLogin.getSession().avatarUrl);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Created on the thread that builds the activity, so queued alias messages run there one loop
     * pass later, after onAccessComplete has returned; it handles MSG_SET_ALIAS only, with the
     * alias in msg.obj and no tags.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(LoginActivity.this, (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }

    };

    // 设置别名
    private void setAlias() {
        // The alias is a new token from Token.getNewToken, the same source as the token in the
        // page URL.
        String alias = Token.getNewToken();
        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    };

    /**
     * Code 0 is logged as success and 6002 as failure; any other code is ignored with no log.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    L.i("Set tag and alias success");
                    break;
                case 6002:
                    L.i("failed");
                    break;
            }
        }
    };
}
