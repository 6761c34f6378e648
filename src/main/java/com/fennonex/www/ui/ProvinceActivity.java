/*
 * Walks the user through three lists on one screen: provinces, then cities, then areas. level,
 * from 0 to 2, picks the title and tells onItemClick which step a tap belongs to. Each tap stores
 * that row's id and name for the current level, moves to the next level and loads its list. The
 * third tap returns result 7 with the three ids and the three names joined by spaces. items holds
 * the last loaded list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 省份 → 城市 → 地区 选择，结果码 7 */
public class ProvinceActivity extends BaseActivity implements NetAccess.NetAccessListener, AdapterView.OnItemClickListener {

    private static final String[] TITLES = {"选择省份", "选择城市", "选择地区"};
    private MQuery mq;
    private JSONArray items = new JSONArray();
    /**
     * Slot i holds the id and name picked at level i. They are read only at the last step, once
     * all three slots are filled.
     */
    private final String[] ids = new String[3], names = new String[3];
    /**
     * level starts at 0 and only ever goes up. Back closes the screen rather than stepping up a
     * level.
     */
    private int level;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_province);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mq.id(R.id.listview).itemClicked(this);
    }

    @Override
    public void initView() {
        load(Urls.province, new HashMap<String, String>());
    }

    private void load(String url, HashMap<String, String> map) {
        // The title changes before the request, so it already names the new step while that list
        // loads.
        mq.id(R.id.title).text(TITLES[level]);
        mq.request().setParams(map).byPost(url, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject item = items.getJSONObject(position);
        ids[level] = item.getString("id");
        names[level] = item.getString("name");
        HashMap<String, String> map = new HashMap<String, String>();
        if (level == 0) {
            map.put("ProvinceID", ids[0]);
            // level is raised before load so the title and the next tap both belong to the city
            // step.
            level++;
            load(Urls.city, map);
        } else if (level == 1) {
            map.put("CityID", ids[1]);
            level++;
            load(Urls.area, map);
        } else {
            Intent data = new Intent();
            data.putExtra("provinceId", ids[0]);
            data.putExtra("cityId", ids[1]);
            data.putExtra("areaId", ids[2]);
            // The names are joined with single spaces, so P, C and A give "P C A".
            data.putExtra("address", names[0] + " " + names[1] + " " + names[2]);
            setResult(7, data);
            finish();
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, object, error)) {
            // On a failed response, items and the shown list keep their previous contents.
            items = JSONObject.parseObject(object).getJSONArray("data");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) list.add(items.getJSONObject(i).getString("name"));
            mq.id(R.id.listview).adapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
        }
    }
}
