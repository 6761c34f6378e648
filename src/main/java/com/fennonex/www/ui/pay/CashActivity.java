/*
 * Shows the store's collect-payment screen. initView fetches the store name and QR image once, and
 * the buttons open the amount setter, the scanner and the receipt list. The amount setter is
 * started for a result. When it returns with result code 2, its url extra replaces the displayed
 * QR image, and the store name stays as fetched.
 */
package com.fennonex.www.ui.pay;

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
import com.fennonex.www.utils.Token;

import java.util.HashMap;

public class CashActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("收付款");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.set_money).clicked(this);
        mq.id(R.id.scan).clicked(this);
        mq.id(R.id.records).clicked(this);
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the token is sent, with no signature field.
        map.put("token", Token.getNewToken());
        mq.request().setFlag("get").setParams(map).byPost("http://shop.example/?mod=qp&act=sfk&ctrl=skm", this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String data, VolleyError error, String flag) {
        // The flag check limits this handler to the fetch request. Failed replies go through
        // NetResult.isSuccess and change nothing here.
        if (flag.equals("get") && NetResult.isSuccess(this, isSuccess, data, error)) {
            JSONObject code = JSONObject.parseObject(data).getJSONObject("data");
            mq.id(R.id.name).text(code.getString("storename"));
            mq.id(R.id.img).image(code.getString("erweima_one"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check uses the result code alone; set_money is the only screen started for a result
        // here, with request code 1.
        if (resultCode == 2) {
            mq.id(R.id.img).image(data.getStringExtra("url"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_money:
                // Request code 1; the chosen amount's image comes back through onActivityResult.
                startActivityForResult(new Intent(this, MoneyActivity.class), 1);
                break;
            case R.id.scan:
                startActivity(new Intent(this, QRCodeActivity.class));
                break;
            case R.id.records:
                startActivity(new Intent(this, CashListActivity.class));
                break;
        }
    }
}
