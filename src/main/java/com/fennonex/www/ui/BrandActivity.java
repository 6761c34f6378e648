/*
 * Lists brands in a grid and opens SearchActivity for a tapped brand. initData sets the title,
 * back button and grid click, initView posts Urls.brand, and the reply builds the adapter from
 * which the click handler reads the brand name.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.JsonAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;

import java.util.HashMap;

/** 品牌库：品牌（getDp），点品牌看它的商品 */
public class BrandActivity extends BaseActivity implements NetAccess.NetAccessListener {
    private MQuery mq;
    /**
     * Null until the reply arrives; the grid has no rows before then, so the click handler cannot
     * run on a null adapter.
     */
    private JsonAdapter adapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_brand);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("品牌库");
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mq.id(R.id.brand_grid).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrandActivity.this, SearchActivity.class);
                intent.putExtra("temp", "1");
                intent.putExtra("title", adapter.get(position).getString("name"));
                intent.putExtra("cid", "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        // Sign.getSign() gets no key and value pairs here, since the sign is the only parameter
        // sent.
        map.put("sign", Sign.getSign());
        // No flag is set because this is the only request the activity sends, and onAccessComplete
        // never reads flag.
        mq.request().setParams(map).byPost(Urls.brand, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, object, error)) {
            // Binds only img and name into item_mall, the row layout MallReturnFragment also uses
            // with a third fl field.
            adapter = new JsonAdapter(this, JSON.parseObject(object).getJSONArray("data"), R.layout.item_mall,
                    new String[]{"img", "name"}, new int[]{R.id.img, R.id.name});
            mq.id(R.id.brand_grid).adapter(adapter);
        }
    }
}
