/*
 * Shows each grid entry's category name in the single-TextView item_home_text layout.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennonex.www.R;
import com.fennonex.www.enty.HighReturnGrid;

import java.util.List;

public class HotBrandGridAdapter extends ArrayAdapter<HighReturnGrid> {

    public HotBrandGridAdapter(List<HighReturnGrid> list, Activity activity) {
        super(activity, R.layout.item_home_text, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on item_home_text's root being a TextView, which ArrayAdapter also needs
        // when no field id is given.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).getCategory_name());
        return tv;
    }
}
