package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennonex.www.R;
import com.fennonex.www.enty.MyGrid;
import com.fennonex.www.network.MQuery;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
    private List<MyGrid> list;
    private Activity activity;

    public MyGridAdapter(List<MyGrid> list, Activity activity) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_grid, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img)).setImageResource(list.get(position).getImg());
        new MQuery(convertView).id(R.id.home_grid_title).text(list.get(position).getName());
        return convertView;
    }
}
