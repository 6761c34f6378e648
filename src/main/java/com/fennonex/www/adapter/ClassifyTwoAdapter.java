/*
 * Fills the second-level category grid with each category's image and name, and opens the search
 * screen for a tapped category.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennonex.www.R;
import com.fennonex.www.enty.ClassifyTwo;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.ui.SearchActivity;

import java.util.List;

/** 二级分类：点击搜索该分类的商品 */
public class ClassifyTwoAdapter extends ArrayAdapter<ClassifyTwo> {

    public ClassifyTwoAdapter(List<ClassifyTwo> list, Activity activity) {
        super(activity, R.layout.item_home_grid, R.id.home_grid_title, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassifyTwo c = getItem(position);
        // super.getView inflates item_home_grid or reuses convertView and writes toString into
        // home_grid_title; the next line overwrites it with the category name.
        View v = super.getView(position, convertView, parent);
        new MQuery(v).id(R.id.img).image(c.getImg()).id(R.id.home_grid_title).text(c.getCategory_name());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SearchActivity receives temp "1", the category name as title and the category id
                // as cid.
                getContext().startActivity(new Intent(getContext(), SearchActivity.class).putExtra("temp", "1")
                        .putExtra("title", c.getCategory_name()).putExtra("cid", c.getId()));
            }
        });
        return v;
    }
}
