package com.fennonex.www.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.enty.HomeHigh;
import com.fennonex.www.network.MQuery;

import java.util.List;

/** 首页精品优选商品：点击打开商品详情 */
public class HomeHighAdapter extends BaseAdapter {
    private List<HomeHigh> list;
    private Activity activity;

    public HomeHighAdapter(List<HomeHigh> list, Activity activity) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_high, parent, false);
            ((TextView) convertView.findViewById(R.id.old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        final HomeHigh h = list.get(position);
        MQuery mq = new MQuery(convertView);
        mq.id(R.id.img).image(h.getGoods_img());
        mq.id(R.id.title_tv).text(h.getGoods_title());
        mq.id(R.id.price).text("¥" + h.getGoods_price());
        mq.id(R.id.old_price).text(h.getGoods_cost_price());
        mq.id(R.id.return_price).text("返" + h.getReturnfb() + "积分");
        String shop = "2".equals(h.getShop_id()) ? "天猫" : "3".equals(h.getShop_id()) ? "JD" : "";
        mq.id(R.id.tmall).text(shop).visibility(shop.isEmpty() ? View.GONE : View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RequestUtils(activity).setId(h.getId()).setUrl(h.getHighcommission_wap_url())
                        .setFnuoId(h.getFnuo_id()).showDetail();
            }
        });
        return convertView;
    }
}
