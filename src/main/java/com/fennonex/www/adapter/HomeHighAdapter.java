/*
 * Shows featured goods with image, title, current and struck-through old price, points returned
 * and a shop label. Tapping a row opens the goods detail through RequestUtils with the item's id,
 * url and fnuo id.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.enty.HomeHigh;
import com.fennonex.www.network.MQuery;

import java.util.List;

/** 首页精品优选商品：点击打开商品详情 */
public class HomeHighAdapter extends ArrayAdapter<HomeHigh> {

    public HomeHighAdapter(List<HomeHigh> list, Activity activity) {
        super(activity, R.layout.item_home_high, R.id.title_tv, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeHigh h = getItem(position);
        View v = super.getView(position, convertView, parent);
        ((TextView) v.findViewById(R.id.old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        MQuery mq = new MQuery(v);
        mq.id(R.id.img).image(h.getGoods_img());
        mq.id(R.id.title_tv).text(h.getGoods_title());
        mq.id(R.id.price).text("¥" + h.getGoods_price());
        mq.id(R.id.old_price).text(h.getGoods_cost_price());
        mq.id(R.id.return_price).text("返" + h.getReturnfb() + "积分");
        // shop_id "2" gives the "天猫" label and "3" gives "JD". Any other value gives an empty
        // label, and the view is then hidden.
        String shop = "2".equals(h.getShop_id()) ? "天猫" : "3".equals(h.getShop_id()) ? "JD" : "";
        mq.id(R.id.tmall).text(shop).visibility(shop.isEmpty() ? View.GONE : View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext is cast to Activity, which holds because the constructor only accepts
                // an Activity.
                new RequestUtils((Activity) getContext()).setId(h.getId()).setUrl(h.getHighcommission_wap_url())
                        .setFnuoId(h.getFnuo_id()).showDetail();
            }
        });
        return v;
    }
}
