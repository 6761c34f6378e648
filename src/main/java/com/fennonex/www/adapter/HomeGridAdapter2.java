/*
 * Fills the second page of quick entries with icon and name, and opens a tapped entry's page in
 * WebActivity.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennonex.www.R;
import com.fennonex.www.enty.HomeGrid;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.ui.WebActivity;

import java.util.List;

/** 快速入口第二页：点击打开入口的网页 */
public class HomeGridAdapter2 extends ArrayAdapter<HomeGrid> {

    public HomeGridAdapter2(List<HomeGrid> list, Activity activity) {
        super(activity, R.layout.item_home_grid, R.id.home_grid_title, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeGrid h = getItem(position);
        // super.getView inflates or reuses the row and first fills home_grid_title from toString,
        // which is then replaced by the entry name.
        View v = super.getView(position, convertView, parent);
        new MQuery(v).id(R.id.img).image(h.getImg()).id(R.id.home_grid_title).text(h.getName());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry's url is passed unchanged as the "url" extra.
                getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", h.getUrl()));
            }
        });
        return v;
    }
}
