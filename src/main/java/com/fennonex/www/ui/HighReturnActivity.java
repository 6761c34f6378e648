/*
 * Shows a row of category tabs above a goods grid for the tab that is checked. initView posts the
 * intent's type_one to Urls.classify. onAccessComplete turns each returned category into a
 * RadioButton whose view id is the category id, then checks the tab at the intent's item index.
 * Checking a tab fires the group listener, which passes type_two, that id and sort 1 to the
 * GoodsGrid. initView and the response both use mq and group, so initData must have run first.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;

import java.util.HashMap;

/** 精品优选 / 9块9 / 20块封顶：分类标签（getCates type_one），所选分类的商品（getgoods type_two） */
public class HighReturnActivity extends BaseActivity implements NetAccess.NetAccessListener {
    private MQuery mq;
    private RadioGroup group;
    /**
     * Grid helper bound to Urls.goods; it is given a fresh parameter map on every tab change.
     */
    private GoodsGrid goods;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_high_return);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text(getIntent().getStringExtra("title"));
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goods = new GoodsGrid(this, Urls.goods);
        group = (RadioGroup) findViewById(R.id.hot_radio);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", getIntent().getStringExtra("type_two"));
                // checkedId is the category id given to the button with setId in onAccessComplete,
                // so it is sent as cid unchanged.
                map.put("cid", checkedId + "");
                map.put("sort", "1");
                goods.load(map);
            }
        });
    }

    @Override
    public void initView() {
        String type = getIntent().getStringExtra("type_one");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The signature covers only the type pair, built as the key followed by its value.
        map.put("sign", Sign.getSign("type" + type));
        mq.request().setParams(map).setFlag("cates").showDialog(false).byPost(Urls.classify, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (!NetResult.isSuccess(this, success, object, error)) return;
        JSONArray data = JSON.parseObject(object).getJSONArray("data");
        for (int i = 0; i < data.size(); i++) {
            RadioButton button = new RadioButton(this);
            // A transparent button drawable hides the radio circle, so each tab shows only its
            // text.
            button.setButtonDrawable(android.R.color.transparent);
            button.setPadding(25, 0, 25, 0);
            button.setTextColor(getResources().getColorStateList(R.color.goods_cate_text));
            button.setText(data.getJSONObject(i).getString("category_name"));
            button.setId(data.getJSONObject(i).getIntValue("id"));
            group.addView(button);
        }
        // item comes from a string extra, and Integer.parseInt throws if it is missing or not
        // numeric. An index past the list, such as item 5 with 3 categories, checks no tab and
        // loads no goods.
        int item = Integer.parseInt(getIntent().getStringExtra("item"));
        if (item < data.size()) ((RadioButton) group.getChildAt(item)).setChecked(true);
    }
}
