/*
 * Lists orders in item_taobao_order rows. getView unpacks each TaobaoOrder and passes its fields
 * to the static show. Because show is public and takes plain strings, any item_taobao_order row
 * can be filled the same way.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennonex.www.R;
import com.fennonex.www.enty.TaobaoOrder;
import com.fennonex.www.network.MQuery;

import java.util.List;

public class TaobaoOrderAdapter extends BaseAdapter {
    private List<TaobaoOrder> list;
    private Activity activity;

    public TaobaoOrderAdapter(List<TaobaoOrder> list, Activity activity) {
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
        if (convertView == null) convertView = LayoutInflater.from(activity).inflate(R.layout.item_taobao_order, parent, false);
        TaobaoOrder o = list.get(position);
        // Passes image, goods info as title, order id, price and points in the order show expects.
        show(convertView, o.getGoods_img(), o.getGoodsInfo(), o.getOrderId(), o.getO_price(), o.getReturnfb());
        return convertView;
    }

    /** 在 item_taobao_order 行里显示一个订单 */
    public static void show(View row, String img, String title, String oid, String price, String jifen) {
        MQuery mq = new MQuery(row);
        mq.id(R.id.img).image(img);
        mq.id(R.id.title).text(title);
        // E.g. order id "123" displays as "订单号：123".
        mq.id(R.id.order_number).text("订单号：" + oid);
        // The price text is the R.string.price resource followed directly by the value.
        mq.id(R.id.price).text(row.getResources().getString(R.string.price) + price);
        // E.g. jifen "30" displays as "返30积分".
        mq.id(R.id.fb).text("返" + jifen + "积分");
    }
}
