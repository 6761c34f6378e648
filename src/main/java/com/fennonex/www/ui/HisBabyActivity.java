/*
 * Lists the signed-in user's browsing footprint. initView posts the stored token and its signature
 * to Urls.his_baby. onAccessComplete binds each element of the response's data array to a HisBaby
 * and gives the list to a HisBabyAdapter on the list view. The title is fixed text, and the
 * emty_list view stands in while the list has nothing to show.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.HisBabyAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.enty.HisBaby;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

/** 我的足迹（getfootmark） */
public class HisBabyActivity extends BaseActivity implements NetAccess.NetAccessListener {
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_list);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("我的足迹");
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.listview)).setEmptyView(findViewById(R.id.emty_list));
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        // The signature is built from the key and token joined together, e.g. "token" + "abc"
        // gives "tokenabc".
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).byPost(Urls.his_baby, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, object, error)) {
            // data is turned back into a string and parsed again so fastjson can bind each element
            // to HisBaby.
            mq.id(R.id.listview).adapter(new HisBabyAdapter(JSON.parseArray(
                    JSON.parseObject(object).getJSONArray("data").toJSONString(), HisBaby.class), this));
        }
    }
}
