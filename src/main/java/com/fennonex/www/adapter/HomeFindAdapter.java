/*
 * Binds home featured blocks, each showing a title, detail text and an image loaded from its
 * address.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennonex.www.R;
import com.fennonex.www.enty.HomeFind;
import com.fennonex.www.network.MQuery;

import java.util.List;

/** 首页精品分类块 */
public class HomeFindAdapter extends ArrayAdapter<HomeFind> {

    public HomeFindAdapter(List<HomeFind> list, Activity activity) {
        super(activity, R.layout.item_home_find, R.id.title_tv, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates item_home_find or reuses convertView and puts toString into
        // title_tv. The MQuery calls below overwrite it with the item's own fields.
        View v = super.getView(position, convertView, parent);
        MQuery mq = new MQuery(v);
        mq.id(R.id.title_tv).text(getItem(position).getTitle());
        mq.id(R.id.detail).text(getItem(position).getDetail());
        mq.id(R.id.img).image(getItem(position).getImg());
        return v;
    }
}
