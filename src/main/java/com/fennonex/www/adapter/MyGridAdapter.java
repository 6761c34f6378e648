/*
 * Fills a grid of local menu entries with a drawable icon and a name.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fennonex.www.R;
import com.fennonex.www.enty.MyGrid;
import com.fennonex.www.network.MQuery;

import java.util.List;

public class MyGridAdapter extends ArrayAdapter<MyGrid> {

    public MyGridAdapter(List<MyGrid> list, Activity activity) {
        super(activity, R.layout.item_home_grid, R.id.home_grid_title, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ((ImageView) v.findViewById(R.id.img)).setImageResource(getItem(position).getImg());
        // Overwrites the toString text that super.getView put into home_grid_title.
        new MQuery(v).id(R.id.home_grid_title).text(getItem(position).getName());
        return v;
    }
}
