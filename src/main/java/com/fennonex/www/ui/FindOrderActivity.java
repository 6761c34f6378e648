/*
 * Finds or binds an order by its number. Back finishes; query and bind both read the trimmed order
 * text, reject anything under four characters and send it with the login token. query posts the
 * whole number and lists the returned orders; bind posts only its last four characters and shows
 * the reply's msg.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.MyTaobaoOrderAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.enty.MyTaobaoOrder;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

public class FindOrderActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_order);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("找回订单");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.query).clicked(this);
        mq.id(R.id.bind).clicked(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        // Only back, query and bind register this listener, so after the back check any id other
        // than query means bind.
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        String num = mq.id(R.id.order_text).getText().toString().trim();
        // One check serves both buttons; four is the least bind needs, since it sends the last
        // four characters.
        if (num.length() < 4) {
            T.showMessage(this, "请输入正确的订单号");
            return;
        }
        String token = Token.getToken(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        if (v.getId() == R.id.query) {
            map.put("order_id", num);
            map.put("sign", Sign.getSign("token" + token, "order_id" + num));
            mq.request().setParams(map).setFlag("find").byPost(Urls.find_order, this);
        } else {
            // bind sends only the tail, e.g. "123456789" becomes "6789".
            String four = num.substring(num.length() - 4);
            map.put("ordernum", four);
            map.put("sign", Sign.getSign("token" + token, "ordernum" + four));
            mq.request().setParams(map).setFlag("bind").byPost(Urls.bind_order, this);
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (!NetResult.isSuccess(this, success, object, error)) return;
        JSONObject json = JSONObject.parseObject(object);
        // The flag set in onClick picks the branch: "find" fills order_list with the reply's data
        // rows as MyTaobaoOrder objects, anything else is the bind reply.
        if (flag.equals("find")) {
            mq.id(R.id.order_list).adapter(new MyTaobaoOrderAdapter(
                    JSON.parseArray(json.getJSONArray("data").toJSONString(), MyTaobaoOrder.class), this));
        } else {
            T.showMessage(this, json.getString("msg"));
        }
    }
}
