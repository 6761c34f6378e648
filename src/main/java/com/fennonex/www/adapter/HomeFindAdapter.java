package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennonex.www.R;
import com.fennonex.www.enty.HomeFind;
import com.fennonex.www.network.MQuery;

import java.util.List;

/** 首页精品分类块 */
public class HomeFindAdapter extends BaseAdapter {
    private List<HomeFind> list;
    private Activity activity;

    public HomeFindAdapter(List<HomeFind> list, Activity activity) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_find, parent, false);
        }
        MQuery mq = new MQuery(convertView);
        mq.id(R.id.title_tv).text(list.get(position).getTitle());
        mq.id(R.id.detail).text(list.get(position).getDetail());
        mq.id(R.id.img).image(list.get(position).getImg());
        return convertView;
    }
}
