/*
 * Shows first-level categories as a selectable text list. Tapping one highlights it and posts its
 * signed id to the second-level category endpoint. onAccessComplete parses the reply's data array
 * and installs a new ClassifyTwoAdapter on the classify_two view of the same activity.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.enty.ClassifyOne;
import com.fennonex.www.enty.ClassifyTwo;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

/** 一级分类：点击加载该分类的二级分类到 classify_two */
public class ClassifyOneAdapter extends ArrayAdapter<ClassifyOne> implements NetAccess.NetAccessListener {
    private Activity activity;
    /**
     * Index of the highlighted row; it starts at 0, so the first category is highlighted before
     * any tap.
     */
    private int selected;

    public ClassifyOneAdapter(List<ClassifyOne> list, Activity activity) {
        super(activity, R.layout.item_home_text, list);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String id = getItem(position).getId();
        // item_home_text is used without a field id, so its root must be a TextView for this cast
        // and for ArrayAdapter.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).getCategory_name());
        // The selected row is red on white; the others use the title colour on the home
        // background.
        tv.setTextColor(activity.getResources().getColor(position == selected ? R.color.red : R.color.title_color));
        tv.setBackgroundResource(position == selected ? R.color.white : R.color.home_bg);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // Redraws the whole list so the previous selection loses its highlight.
                notifyDataSetChanged();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                // The sign covers key and value joined, e.g. id "5" gives Sign.getSign("id5").
                map.put("sign", Sign.getSign("id" + id));
                new MQuery(activity).request().setParams(map).setFlag("two").byPost(Urls.second_classsify, ClassifyOneAdapter.this);
            }
        });
        return tv;
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(activity, success, object, error)) {
            // Each successful reply builds a fresh grid adapter, replacing the previous one; a
            // failed reply leaves the old grid in place.
            List<ClassifyTwo> list2 = JSON.parseArray(JSONObject.parseObject(object).getString("data"), ClassifyTwo.class);
            new MQuery(activity).id(R.id.classify_two).adapter(new ClassifyTwoAdapter(list2, activity));
        }
    }
}
