/*
 * Binds an Alipay account and real name to the user. It shows a two-size hint, checks the two
 * inputs when OK is tapped, and posts them with the stored token and a sign to updateUser. The
 * screen closes only when that post succeeds.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;

import java.util.HashMap;

public class ModifyAlipayActivity extends BaseActivity implements
        View.OnClickListener, NetAccess.NetAccessListener {

    private MQuery mq;
    private TextView alipay_tv;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_alipay);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("设置支付宝");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ok).clicked(this);
        alipay_tv = (TextView) findViewById(R.id.alipay_text);
        // Html.fromHtml turns the font tag into a colour span, so the size spans below count
        // characters of the displayed text, not of the HTML source.
        SpannableString builder = new SpannableString(Html.fromHtml("请输入正确的支付宝账号，错误的账号将收不到返利！  <font color='#F5C71C'>支付宝只能绑定一次，如要更改请联系客服</font>"));
        // Characters 0 to 24 are drawn at 32 px and 24 to 44 at 24 px, since AbsoluteSizeSpan(int)
        // takes pixels. Changing the message wording means recomputing these offsets.
        builder.setSpan(new AbsoluteSizeSpan(32), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(24), 24, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alipay_tv.setText(builder);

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
                // The account is read from R.id.alipay_tv, a separate view from the alipay_text
                // hint shown above.
                String alipay = mq.id(R.id.alipay_tv).getText().toString();
                String name = mq.id(R.id.alipay_name).getText().toString();
                // The account must be non-empty and the name at least two characters long; a
                // one-character name such as "王" is rejected before any request.
                if (alipay == null || alipay.isEmpty()) {
                    T.showMessage(this, "请输入支付宝账号");
                } else if(name.length()<2){
                    T.showMessage(this, "请输入正确的姓名");
                } else{
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("zfb_au", alipay);
                    map.put("realname",name);
                    map.put("token", SPUtils.getPrefString(this, "token", ""));
                    // The sign takes realname, zfb_au and token pairs in that order, each as
                    // key+value.
                    map.put("sign", Sign.getSign("realname"+name,"zfb_au"+alipay,
                            "token"+SPUtils.getPrefString(this, "token", "")));
                    mq.request().setParams(map).byPost("http://shop.example/?act=api&ctrl=updateUser", this);
                }
                break;

        }
    }

    @Override
    public void onAccessComplete(boolean success, String object,
                                 VolleyError error, String flag) {
        // On failure the screen stays open so the user can edit and resend.
        if (NetResult.isSuccess(this, success, object, error)) {
            finish();
        }
    }
}
