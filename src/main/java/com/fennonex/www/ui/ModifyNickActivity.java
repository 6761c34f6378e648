/*
 * Sets the user's nickname. OK rejects empty input, then posts the nickname with the stored token
 * and a sign to updateUser. The screen closes when the post succeeds.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.ChangToUtf8;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;

import java.util.HashMap;

public class ModifyNickActivity extends BaseActivity implements
        View.OnClickListener, NetAccess.NetAccessListener {

    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_nick);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ok).clicked(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                // The ChangToUtf8 result is used only for the empty test; the value sent below is
                // the raw field text.
                if (ChangToUtf8.getUTF8XMLString(mq.id(R.id.nick_text).getText().toString()).equals("")) {
                    T.showMessage(this, "请输入昵称");
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("token", SPUtils.getPrefString(this, "token", ""));
                    // The field is read separately for the parameter and for the sign, so both
                    // carry the same raw text.
                    map.put("nickname", mq.id(R.id.nick_text).getText().toString());
                    map.put("sign", Sign.getSign("token" + SPUtils.getPrefString(this, "token", ""), "nickname" + mq.id(R.id.nick_text).getText().toString()));
                    mq.request().setParams(map).byPost("http://shop.example/?act=api&ctrl=updateUser", this);
                }
                break;

        }
    }

    @Override
    public void onAccessComplete(boolean success, String object,
                                 VolleyError error, String flag) {
        // Any successful response closes the screen; a failure leaves it open for another try.
        if (NetResult.isSuccess(this, success, object, error)) {
            finish();
        }
    }
}
