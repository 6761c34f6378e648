/*
 * Lets the user pick a service outlet near the district and position passed in the intent.
 * initView posts those two extras to Urls.NET. The response's data array is kept in dots and shown
 * as two-line rows of WName and Address. Tapping a row returns result code 2 with that outlet's
 * WName as net and WID as id. These are read from dots at the row position, so dots and the shown
 * list must stay in the same order.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 选择网点（附加 district、position）：返回 2，带 net（网点名）和 id */
public class LocationActivity extends BaseActivity implements NetAccess.NetAccessListener, AdapterView.OnItemClickListener {
    private MQuery mq;
    /**
     * Holds the outlets from the last successful response, in list order. onItemClick indexes it
     * by row position.
     */
    private JSONArray dots = new JSONArray();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("选择网点");
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mq.id(R.id.net_list).itemClicked(this);
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DistrictName", getIntent().getStringExtra("district"));
        map.put("position", getIntent().getStringExtra("position"));
        mq.request().setParams(map).setFlag("dot").byPost(Urls.NET, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, object, error)) {
            dots = JSONObject.parseObject(object).getJSONArray("data");
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < dots.size(); i++) {
                // Name and address are joined by a newline so a single simple_list_item_1 row
                // shows both, one per line.
                names.add(dots.getJSONObject(i).getString("WName") + "\n" + dots.getJSONObject(i).getString("Address"));
            }
            mq.id(R.id.net_list).adapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
            // The adapter is set even when the list is empty, which clears any earlier rows before
            // the toast appears.
            if (names.isEmpty()) T.showMessage(this, "附近暂无网点");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("net", dots.getJSONObject(position).getString("WName"));
        intent.putExtra("id", dots.getJSONObject(position).getString("WID"));
        // The caller must match code 2 in onActivityResult to read the net and id extras.
        setResult(2, intent);
        finish();
    }
}
