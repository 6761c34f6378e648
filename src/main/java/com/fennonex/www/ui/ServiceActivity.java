/*
 * Sends feedback text, with an optional linked order, to Urls.feedback. Choosing an order opens
 * the order picker for a result. Result code 2 brings back the oid and display fields, which fill
 * the order_ly card and set oid. On ok, the content, token and oid are signed and posted. A
 * success shows the server's msg and closes the screen.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.TaobaoOrderAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

public class ServiceActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;
    /**
     * Stays an empty string until an order is chosen, so feedback without an order sends oid ""
     * and signs the bare key "oid".
     */
    private String oid = "";

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("客服中心");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.choose_order).clicked(this);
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
            case R.id.choose_order:
                startActivityForResult(new Intent(this, TaobaoOrderActivity.class), 1);
                break;
            case R.id.ok:
                String content = mq.id(R.id.content).getText().toString().trim();
                if (content.equals("")) {
                    T.showMessage(this, "请输入反馈内容");
                    // break leaves the switch without sending anything when the text is blank.
                    break;
                }
                String token = Token.getToken(this);
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("content", content);
                map.put("oid", oid);
                // The signature parts are key+value strings in the order token, content, oid.
                map.put("sign", Sign.getSign("token" + token, "content" + content, "oid" + oid));
                mq.request().setParams(map).byPost(Urls.feedback, this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result 2 counts as an order pick. data is read
        // directly, so a result 2 must come with an intent.
        if (resultCode == 2) {
            oid = data.getStringExtra("oid");
            mq.id(R.id.order_ly).visibility(View.VISIBLE);
            TaobaoOrderAdapter.show(findViewById(R.id.order_ly), data.getStringExtra("img"), data.getStringExtra("title"),
                    oid, data.getStringExtra("price"), data.getStringExtra("jifen"));
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, object, error)) {
            // Only the feedback request reports here, so the flag is ignored.
            T.showMessage(this, JSONObject.parseObject(object).getString("msg"));
            finish();
        }
    }
}
