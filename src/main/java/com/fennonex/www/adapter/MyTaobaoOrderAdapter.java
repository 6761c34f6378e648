/*
 * Binds rebate order records into list rows showing site name, order time, rebate status and
 * points, order number and goods info. Tapping a row opens the goods detail through RequestUtils.
 * getView creates a fresh MQuery on every call, uses it to set row text, and leaves it in the mq
 * field for the two signed POST helpers. Replies to those helpers reach onAccessComplete, which
 * only logs the server message for flags send and addfoot.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.enty.MyTaobaoOrder;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyTaobaoOrderAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    Activity activity;
    List<MyTaobaoOrder> list;
    MQuery mq;
    ViewHolder holder;
    public MyTaobaoOrderAdapter(List<MyTaobaoOrder> list, Activity activity) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // mq and holder are replaced on every bind. When a row is recycled, the new holder is
        // dropped in favour of the one stored in the tag.
        mq = new MQuery(activity);
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_order, parent, false);
            holder.net_name = (TextView) convertView.findViewById(R.id.net_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.fb = (TextView) convertView.findViewById(R.id.fb);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.transfer = (TextView) convertView.findViewById(R.id.transfer);
            holder.balance = (TextView) convertView.findViewById(R.id.balance);
            holder.is_followed = (TextView) convertView.findViewById(R.id.is_followed);
            holder.order_num = (TextView) convertView.findViewById(R.id.order_number);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
      mq.id(holder.net_name).text(list.get(position).getAds_name());
        // createDate holds seconds since the epoch as text and is multiplied by 1000 for Date, so
        // 90 becomes 90000 ms. The result is formatted in the device's default time zone. A null
        // or non-numeric value lands in the catch and clears the time.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long time = Long.parseLong(list.get(position).getCreateDate());
            mq.id(holder.time).text(sdf.format(new Date(time * 1000L)));
        } catch (Exception e) {
            mq.id(holder.time).text("");
        }
        // A failed image load shows bg_error_image instead.
        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().error(R.drawable.bg_error_image).into(holder.img);
        mq.id(holder.transfer).text(list.get(position).getIs_daozhang());
        // 未到账 (not yet credited) and 待付款 (awaiting payment) show a pending note when returnfb is
        // 0, and otherwise an approximate amount prefixed with 约. Any other status shows the
        // amount followed by 积分 (points). For example, 待付款 with returnfb 12 reads 约12积分.
        if (list.get(position).getIs_daozhang().equals("未到账")) {
            // The comparison is on text, so a value such as 0.00 is shown as an amount rather than
            // the pending note.
            if (list.get(position).getReturnfb().equals("0")) {
                holder.fb.setText(Html.fromHtml("<font color='#F5C71C'>返利待确认收货后确定</font>"));
            } else {
                holder.fb.setText(Html.fromHtml("<font color='#F5C71C'>约</font>" + "<font color='#F5C71C'>" + list.get(position).getReturnfb() + "</font><font color='#F5C71C'></font>"));
            }
        } else if (list.get(position).getIs_daozhang().equals("待付款")) {
            if (list.get(position).getReturnfb().equals("0")) {
                holder.fb.setText(Html.fromHtml("<font color='#F5C71C'>返利待付款后确定</font>"));
            } else {
                holder.fb.setText(Html.fromHtml("<font color='#F5C71C'>约</font>" + "<font color='#F5C71C'>" + list.get(position).getReturnfb() + "</font><font color='#F5C71C'>积分</font>"));
            }
        } else {
            holder.fb.setText(Html.fromHtml("<font color='#F5C71C'>" + list.get(position).getReturnfb() + "</font>" + "<font color='#F5C71C'>积分</font>"));
        }
        mq.id(holder.order_num).text("订单号：" + list.get(position).getOrderId());
        mq.id(holder.title).text(list.get(position).getGoodsInfo());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods detail using this order's gid, high-commission wap url and
                // goodsId.
                RequestUtils.getInstance(activity).setId(list.get(position).getGid()).setUrl(list.get(position).getHighcommission_wap_url()).setFnuoId(list.get(position).getGoodsId()).showDetail();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView net_name;//网站名称
        TextView time;//日期
        ImageView img;//商品图片
        TextView transfer;//返利状态
        TextView fb;//返利积分
        TextView balance;//余额
        TextView title;//标题
        TextView order_num;//订单号
        TextView is_followed;//是否关注
    }

    /**
     * The sign is computed over each parameter name joined to its value, in the order token,
     * order_id, goods_id; the request goes out under flag send.
     */
    private void sendOrder(String order_id, String goods_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("goods_id", goods_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity)
                , "order_id" + order_id
                , "goods_id" + goods_id));
        mq.request().setParams(map).setFlag("send").byPost("http://shop.example/?act=api&ctrl=updateOrder", this);
    }

    /**
     * Uses the same signing scheme with token then goodsid, sent under flag addfoot.
     */
    private void addfoot(String goodsid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity)
                , "goodsid" + goodsid
        ));
        mq.request().setParams(map).setFlag("addfoot").byPost("http://shop.example/?act=api&ctrl=addfootmark", this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String object, VolleyError volleyError, String flag) {
        try {
            // Parsing happens before the flag checks, so a reply that fails to parse ends in the
            // catch for either flag.
            JSONObject json = JSONObject.parseObject(object);
            if (flag.equals("send") && NetResult.isSuccess(activity, isSuccess, object, volleyError)) {
                L.i(json.getString("msg"));
            }
            if (flag.equals("addfoot") && NetResult.isSuccess(activity, isSuccess, object, volleyError)) {
                L.i(json.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
