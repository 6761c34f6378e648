package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennonex.www.R;
import com.fennonex.www.enty.HighReturnGrid;

import java.util.List;

public class HotBrandGridAdapter extends BaseAdapter {
    private List<HighReturnGrid> list;
    private Activity activity;

    public HotBrandGridAdapter(List<HighReturnGrid> list, Activity activity) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_text, parent, false);
            ((TextView) convertView).setGravity(Gravity.CENTER);
        }
        ((TextView) convertView).setText(list.get(position).getCategory_name());
        return convertView;
    }
}
