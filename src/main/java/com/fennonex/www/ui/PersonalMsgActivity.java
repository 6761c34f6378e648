/*
 * Shows the user's profile and reloads it from Urls.info on every onResume, so changes made in the
 * edit screens it opens appear when the user comes back. onClick opens a separate edit activity
 * for the nickname, phone, email and payment account. onAccessComplete fills the avatar, the text
 * fields and tid from the response's data object, and shows the unbound label for empty values.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

/** 个人信息：返回时刷新 */
public class PersonalMsgActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_msg);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("个人信息");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.pm_nick).clicked(this);
        mq.id(R.id.pm_phone).clicked(this);
        mq.id(R.id.pm_email).clicked(this);
        mq.id(R.id.pm_alipay).clicked(this);
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onResume() {
        // The request runs here rather than in initView, so it fires on first display and again
        // each time an edit screen closes. It relies on mq already being created in initData.
        super.onResume();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getToken(this));
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).showDialog(false).byPost(Urls.info, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pm_nick:
                startActivity(new Intent(this, ModifyNickActivity.class));
                break;
            case R.id.pm_phone:
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
            case R.id.pm_email:
                startActivity(new Intent(this, ModifyEmailActivity.class));
                break;
            case R.id.pm_alipay:
                startActivity(new Intent(this, ModifyAlipayActivity.class));
                break;
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both show the unbound label. For example, ""
     * gives the label and "123" gives "123".
     */
    private String orNone(String s) {
        return TextUtils.isEmpty(s) ? "未绑定" : s;
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, object, error)) {
            JSONObject j = JSONObject.parseObject(object).getJSONObject("data");
            mq.id(R.id.user_img).image(j.getString("head_img"));
            mq.id(R.id.pm_nick_tv).text(j.getString("nickname"));
            mq.id(R.id.pm_phone_tv).text(orNone(j.getString("phone")));
            mq.id(R.id.pm_email_tv).text(orNone(j.getString("email")));
            // The account is shown as "account (realname)", so acct1 and R give "acct1 (R)". When
            // the account is empty only the label is shown, and realname is not read.
            mq.id(R.id.pm_alipay_tv).text(TextUtils.isEmpty(j.getString("zfb_au")) ? "未绑定" : j.getString("zfb_au") + " (" + j.getString("realname") + ")");
            mq.id(R.id.tid).text(j.getString("tid"));
        }
    }
}
