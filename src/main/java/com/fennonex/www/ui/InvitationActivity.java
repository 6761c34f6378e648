/*
 * Shows the invite screen: a share link built from intent extras, plus a picture, rule text and
 * invited count fetched by two requests sent together in initView. Both responses arrive at
 * onAccessComplete, which tells them apart by flag: pic fills the image and rule, and any other
 * flag fills the count. The share button passes the link to any app that accepts plain text
 * through ACTION_SEND.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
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

public class InvitationActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;
    private String link;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invitation);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("邀请有奖");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.share).clicked(this);
        // The nickname is appended straight after share_url, then the tid parameter. For example,
        // nickname amy and tid 42 give share_url + "amy&tid=42". Both values are appended exactly
        // as given.
        link = Urls.share_url + getIntent().getStringExtra("nickname") + "&tid=" + getIntent().getStringExtra("tid");
        mq.id(R.id.link).text(link);
    }

    @Override
    public void initView() {
        String token = Token.getToken(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("sign", Sign.getSign("token" + token));
        // Only this first request shows the loading dialog; the count request turns it off.
        mq.request().setParams(map).setFlag("pic").byPost(Urls.invitate, this);
        mq.request().setParams(map).setFlag("count").showDialog(false).byPost(Urls.invited_count, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(intent);
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (!NetResult.isSuccess(this, success, object, error)) return;
        JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
        // Any flag other than pic is taken to be the count response.
        if (flag.equals("pic")) {
            mq.id(R.id.img).image(data.getString("pic"));
            mq.id(R.id.rule).text(data.getString("rule"));
        } else {
            mq.id(R.id.count).text(data.getString("count"));
        }
    }
}
