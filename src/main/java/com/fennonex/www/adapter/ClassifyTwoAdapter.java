package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennonex.www.R;
import com.fennonex.www.enty.ClassifyTwo;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.ui.SearchActivity;

import java.util.List;

/** 二级分类：点击搜索该分类的商品 */
public class ClassifyTwoAdapter extends BaseAdapter {
    private List<ClassifyTwo> list;
    private Activity activity;

    public ClassifyTwoAdapter(List<ClassifyTwo> list, Activity activity) {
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
        mq.id(R.id.home_grid_title).text(list.get(position).getCategory_name());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("temp", "1");
                intent.putExtra("title", list.get(position).getCategory_name());
                intent.putExtra("cid", list.get(position).getId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
