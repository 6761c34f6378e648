/*
 * Shows the store-manager centre: a title bar with back and rule buttons and a panel of earnings
 * figures loaded from the server. initData creates the shared MQuery and binds the buttons, and
 * initView posts the token to the centre endpoint. onAccessComplete fills the labels from the
 * reply's data object. The base class runs initData before initView, so mq exists before the
 * request is sent.
 */
package com.fennonex.www.distrube;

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
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

public class DistributionActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    /**
     * Shared by setup and the network callback; it is bound to this activity's views.
     */
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_distribution);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("店长中心");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.rule).clicked(this);
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        // No flag is set, because this is the only request the activity sends.
        mq.request().setParams(map).byPost(Urls.dis_center, this);
    }

    @Override
    public void onClick(View v) {
        // Only back and rule are bound to this listener, so any other click means rule and opens
        // the rule page.
        if (v.getId() == R.id.back) {
            finish();
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", Urls.RULE);
            startActivity(intent);
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // A failed reply leaves the labels as the layout defines them.
        if (!NetResult.isSuccess(this, success, object, error)) return;
        // Each label is a fixed caption plus a value from data; a missing key shows as "null"
        // through string concatenation.
        JSONObject d = JSONObject.parseObject(object).getJSONObject("data");
        mq.id(R.id.name).text(d.getString("nickname"));
        mq.id(R.id.commission).text("累计佣金：" + d.getString("commission"));
        mq.id(R.id.balance).text("可提现佣金：" + d.getString("balance"));
        mq.id(R.id.today).text("今日收益：" + d.getString("today"));
        mq.id(R.id.orders).text("分销订单：" + d.getString("orders"));
        mq.id(R.id.team).text("团队成员：" + d.getString("team"));
    }
}
