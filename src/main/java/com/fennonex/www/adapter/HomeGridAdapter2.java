package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennonex.www.R;
import com.fennonex.www.enty.HomeGrid;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.ui.WebActivity;

import java.util.List;

/** 快速入口第二页：点击打开入口的网页 */
public class HomeGridAdapter2 extends BaseAdapter {
    private List<HomeGrid> list;
    private Activity activity;

    public HomeGridAdapter2(List<HomeGrid> list, Activity activity) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_grid, parent, false);
        }
        MQuery mq = new MQuery(convertView);
        mq.id(R.id.img).image(list.get(position).getImg());
        mq.id(R.id.home_grid_title).text(list.get(position).getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", list.get(position).getUrl());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
