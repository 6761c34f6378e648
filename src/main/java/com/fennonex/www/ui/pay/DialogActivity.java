/*
 * Shows details of a payment from the URL-encoded JSON string passed in the "data" extra: store
 * image and name, amount, commission, and the paying user's name and image. initData decodes and
 * parses it and fills the views.
 */
package com.fennonex.www.ui.pay;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.utils.L;

import java.net.URLDecoder;

public class DialogActivity extends BaseActivity {

    private MQuery mq;
    private String data;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.pop_cash);
    }

    @Override
    public void initData() {

        mq=new MQuery(this);


        try {

            String message = getIntent().getStringExtra("data");
            L.i(message);
            // Decoded as UTF-8 before parsing, so a percent-encoded payload becomes plain JSON
            // text.
            data = URLDecoder.decode(message, "UTF-8");
            JSONObject jo = JSONObject.parseObject(data);

            mq.id(R.id.img).image(jo.getString("store_head_img"));
            mq.id(R.id.name).text(jo.getString("storename"));
            mq.id(R.id.money).text(getResources().getString(R.string.price) + jo.getString("sum"));
            mq.id(R.id.integral).text(jo.getString("commission"));
            mq.id(R.id.name2).text(jo.getString("username"));
            mq.id(R.id.img2).image(jo.getString("user_head_img"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {

    }
}
