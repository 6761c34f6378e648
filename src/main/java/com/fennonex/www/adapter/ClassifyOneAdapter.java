package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class ClassifyOneAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    private List<ClassifyOne> list;
    private Activity activity;
    private int selected;

    public ClassifyOneAdapter(List<ClassifyOne> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_text, parent, false);
        }
        TextView tv = (TextView) convertView;
        tv.setText(list.get(position).getCategory_name());
        tv.setTextColor(activity.getResources().getColor(position == selected ? R.color.red : R.color.title_color));
        tv.setBackgroundResource(position == selected ? R.color.white : R.color.home_bg);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", list.get(position).getId());
                map.put("sign", Sign.getSign("id" + list.get(position).getId()));
                new MQuery(activity).request().setParams(map).setFlag("two").byPost(Urls.second_classsify, ClassifyOneAdapter.this);
            }
        });
        return convertView;
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(activity, success, object, error)) {
            List<ClassifyTwo> list2 = JSON.parseArray(JSONObject.parseObject(object).getString("data"), ClassifyTwo.class);
            new MQuery(activity).id(R.id.classify_two).adapter(new ClassifyTwoAdapter(list2, activity));
        }
    }
}
