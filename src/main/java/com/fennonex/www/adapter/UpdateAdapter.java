/*
 * Shows each update entry's content as a left-aligned line in the shared item_home_text layout.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennonex.www.R;
import com.fennonex.www.enty.Update;

import java.util.List;

public class UpdateAdapter extends ArrayAdapter<Update> {

    public UpdateAdapter(List<Update> list, Activity activity) {
        super(activity, R.layout.item_home_text, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        // Gravity is set on every bind, so text is left-aligned whatever gravity item_home_text
        // declares.
        tv.setGravity(Gravity.LEFT);
        tv.setText(getItem(position).getContent());
        return tv;
    }
}
