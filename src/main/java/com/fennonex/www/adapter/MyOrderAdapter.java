/*
 * Binds a user's shop orders into list rows and runs the row buttons that act on them. getView
 * picks button labels and handlers from each order's status text. Cancel and confirm-receipt
 * clicks post through the shared mq, and onAccessComplete tells the replies apart by flag. A
 * successful cancel drops the clicked row locally, while a confirmation triggers getData, whose
 * reply replaces the list contents in place.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fennonex.www.R;
import com.fennonex.www.enty.MyOrder;
import com.fennonex.www.fragment.MyOrderFragment;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
   Activity activity;
    List<MyOrder> list;
    MQuery mq;
    /**
     * Position of the row whose cancel or confirm button was clicked most recently;
     * onAccessComplete removes this row when a cancel succeeds.
     */
    int lastposition;
    ViewHolder holder;
    public MyOrderAdapter(List<MyOrder>list,Activity activity){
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
        // A new row inflates the layout and caches its views in a ViewHolder tag. It also replaces
        // mq, the MQuery that cancelOrder, sureOrder and getData send through, so a button request
        // relies on some earlier getView having inflated a row.
        if(convertView==null){
            mq = new MQuery(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_order,parent,false);
            holder = new ViewHolder();
            holder.store = (TextView)convertView.findViewById(R.id.store);
            holder.deliver = (TextView)convertView.findViewById(R.id.deliver);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.goods_title = (TextView)convertView.findViewById(R.id.goods_title);
            holder.price = (TextView)convertView.findViewById(R.id.price);
            holder.count = (TextView)convertView.findViewById(R.id.count);
            holder.order_one = (TextView)convertView.findViewById(R.id.order_one);
            holder.order_two = (TextView)convertView.findViewById(R.id.order_two);
            holder.order_three = (TextView)convertView.findViewById(R.id.order_three);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            holder.order_two.setVisibility(View.VISIBLE);//复用的行先复原按钮与点击
            holder.order_three.setVisibility(View.VISIBLE);
            // Without this, a row recycled from an 未付款 order would keep its pay and cancel
            // handlers when bound to a 等待发货 order, which sets none.
            holder.order_one.setOnClickListener(null);
            holder.order_two.setOnClickListener(null);
        }
        // Errors while filling text and image are swallowed, so fields after the failing one keep
        // whatever a recycled row showed before.
        try{
            holder.store.setText(list.get(position).getStorename());
            holder.deliver.setText(list.get(position).getStatus());
            holder.goods_title.setText(list.get(position).getGoods_title());
            Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
            // The price reads as the R.string.price resource followed by the raw price, and the
            // count reads like X2 for two items.
            holder.price.setText(activity.getResources().getString(R.string.price)+list.get(position).getGoods_price());
            holder.count.setText("X"+list.get(position).getGoodsNum());
        }catch (Exception e){
        }
        // Each status string picks the labels and visible buttons, and any other status keeps the
        // row's earlier labels. 等待发货 (awaiting shipment) shows only the reminder button, with no
        // click handler.
        if(list.get(position).getStatus().equals("等待发货")){
            holder.order_one.setText("提醒发货");
            holder.order_two.setVisibility(View.GONE);
            holder.order_three.setVisibility(View.GONE);
        }
        if(list.get(position).getStatus().equals("等待评价")){//评价/物流
            holder.order_one.setText("立即评价");
            holder.order_two.setText("查看物流");
            holder.order_three.setVisibility(View.GONE);
        }
        // 等待收货 (awaiting receipt) shows all three buttons, but only confirm receipt gets a handler
        // here.
        if(list.get(position).getStatus().equals("等待收货")){
            holder.order_one.setText("确认收货");
            holder.order_two.setText("查看物流");
            holder.order_three.setText("延长收货");
            holder.order_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the request so the reply can be matched to this row.
                    lastposition = position;
                    sureOrder(list.get(position).getId());//确认收货
                }
            });
        }
        if(list.get(position).getStatus().equals("未付款")){//取消订单/付款
            holder.order_one.setText("立即付款");
            holder.order_two.setText("取消订单");
            holder.order_three.setVisibility(View.GONE);
            holder.order_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastposition = position;
                    cancelOrder(list.get(position).getId());//取消订单
                }
            });
            // Payment runs in WebActivity on a settlement page keyed by order id and login token.
            // It is started with request code 1 so the hosting activity receives the result.
            holder.order_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    String url = "https://shop.example/?mod=appapi&act=settlement&ctrl=payment&oid="+list.get(position).getOrderId()+"&token="+Token.getToken(activity);
                    intent.putExtra("url",url);
                    activity.startActivityForResult(intent,1);
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Posts order id and token under flag cancel with no dialog; the reply arrives in
     * onAccessComplete.
     */
    private void cancelOrder(String id){
        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("token",Token.getToken(activity));
        mq.request().setFlag("cancel").setParams(map).showDialog(false)
                .byPost("https://shop.example/?mod=appapi&act=user&ctrl=CancelOrder",this);
    }
    /**
     * Same request shape as cancelOrder, sent under flag sure to the confirm-receipt endpoint.
     */
    private void sureOrder(String id){
        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("token",Token.getToken(activity));
        mq.request().setFlag("sure").setParams(map).showDialog(false)
                .byPost("https://shop.example/?mod=appapi&act=settlement&ctrl=ConfirmReceipt",this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String object, VolleyError volleyError, String flag) {
        // Each branch runs only when the flag matches and NetResult.isSuccess accepts the reply.
        if(flag.equals("cancel")&&NetResult.isSuccess(activity,isSuccess,object,volleyError)){
            list.remove(lastposition);
            notifyDataSetChanged();
        }
        // A confirmed order changes status, so the list is fetched again rather than edited
        // locally.
        if(flag.equals("sure")&&NetResult.isSuccess(activity,isSuccess,object,volleyError)){
            getData();
        }
        if(flag.equals("get")&&NetResult.isSuccess(activity,isSuccess,object,volleyError)){
            JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
            list.clear();//与MyOrderFragment共用同一列表，加载更多才能接在后面
            list.addAll(JSON.parseArray(jsarr.toJSONString(),MyOrder.class));
            notifyDataSetChanged();
        }

    }
    /**
     * Reloads orders filtered by MyOrderFragment.type; the reply comes back under flag get.
     */
    private void getData(){
        HashMap<String,String> map = new HashMap<>();
        map.put("type", MyOrderFragment.type);
        map.put("token",Token.getToken(activity));
        mq.request().setParams(map).setFlag("get").showDialog(false).
                byPost("https://shop.example/?mod=appapi&act=user&ctrl=order",this);
    }
    class ViewHolder{
        TextView store;//店铺名称
        TextView deliver;//发货情况
        ImageView img;
        TextView goods_title;
        TextView price;
        TextView count;
        TextView order_one;
        TextView order_two;
        TextView order_three;
    }
}
