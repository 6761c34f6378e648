/*
 * Binds a JSON array to a SimpleAdapter and keeps the array so callers can read a row's full
 * object.
 */
package com.fennonex.www.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennonex.www.network.MQuery;

/** 一行一个 JSON 对象：from 中各键的值填进 to 中对应的视图，ImageView 按图片地址载入 */
public class JsonAdapter extends SimpleAdapter {
    private final JSONArray list;

    public JsonAdapter(Context context, JSONArray list, int layout, String[] from, int[] to) {
        // SimpleAdapter needs a list of maps, and each element becomes a JSONObject, which
        // implements Map.
        super(context, list.toJavaList(JSONObject.class), layout, from, to);
        this.list = list;
        setViewBinder(new ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String text) {
                // Returning false lets SimpleAdapter bind non-image views as usual; image views
                // treat the value text as an image address.
                if (!(view instanceof ImageView)) return false;
                new MQuery(view).id(view).image(text);
                return true;
            }
        });
    }

    /**
     * Reads from the original array, so positions match the adapter's rows.
     */
    public JSONObject get(int position) {
        return list.getJSONObject(position);
    }
}
