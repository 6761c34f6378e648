/*
 * Binds a list of HisBaby goods to rows showing image, title, price, rebate, rebate ratio, an
 * optional source shop line and first and last viewing times. A tap on a row opens the goods
 * detail through RequestUtils with the item's id, URL and fnuo id. The class also holds signed
 * POST helpers whose replies return to onAccessComplete, matched by flag; they use the MQuery that
 * the latest getView call created.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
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
import com.fennonex.www.enty.HisBaby;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class HisBabyAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
	List<HisBaby> list;
	Activity activity;
	MQuery mq;
	ViewHolder holder;
	
	public HisBabyAdapter(List<HisBaby> list, Activity activity) {
		super();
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new MQuery and ViewHolder are made on every call; for a recycled row the fresh holder
		// is dropped for the one stored in the tag, and mq ends up as the one from the most recent
		// bind.
		mq  = new MQuery(activity);
		holder = new ViewHolder();
		if(convertView == null) {
			// Inflated without a parent, so the layout parameters on the root of item_his_baby are
			// not applied at inflation.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_his_baby, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title); 
			holder.price = (TextView) convertView.findViewById(R.id.price); 
			holder.fan = (TextView)convertView.findViewById(R.id.fan);
			holder.store = (TextView)convertView.findViewById(R.id.store);
			holder.percent = (TextView) convertView.findViewById(R.id.percent);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time); 
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
		mq.id(holder.title).text(list.get(position).getGoods_title());
		mq.id(holder.price).text("¥" + list.get(position).getGoods_price());
		mq.id(holder.fan).text("返" + list.get(position).getReturnfb());
		// A null shop hides the line; an empty string still shows it with just the prefix.
		if(list.get(position).getGoods_shop() != null) {
			mq.id(holder.store).text("来自：" + list.get(position).getGoods_shop()).visibility(View.VISIBLE);
		}else {
			mq.id(holder.store).visibility(View.GONE);
		}
		
		// The ratio is shown exactly as the item holds it, with no prefix or suffix.
		mq.id(holder.percent).text(list.get(position).getReturnbl());
		mq.id(holder.start_time).text("首次查看:"+ list.get(position).getStarttime());
		mq.id(holder.end_time).text("最后查看:" + list.get(position).getEndtime());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new RequestUtils(activity).setId(list.get(position).getId())
					  .setUrl(list.get(position).getHighcommission_wap_url())
					  .setFnuoId(list.get(position).getFnuo_id())
					  .showDetail();
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView img;
		TextView price,fan,store,title,percent,start_time,end_time;
	}

	/**
	 * 积分宝贝  返利
	 * @param order_id
	 * @param goods_id
	 */
	private void sendOrder(String order_id,String goods_id) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("order_id", order_id);
		map.put("goods_id", goods_id);
		// The sign is computed from key-name-plus-value strings, e.g. order id 42 is passed as
		// "order_id42".
		map.put("sign", Sign.getSign("token"+Token.getToken(activity),"order_id"+order_id,"goods_id"+goods_id));
		mq.request().setParams(map).setFlag("send").byPost("http://shop.example/?act=api&ctrl=updateOrder", this);
	}
	/**
	 * 添加我的足迹
	 * @param goodsid
	 */
	private void addfoot(String goodsid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity),"goodsid"+goodsid));
		// This request is tagged "send", so its reply goes through the "send" branch of
		// onAccessComplete, not the "addfoot" one.
		mq.request().setParams(map).setFlag("send").byPost("http://shop.example/?act=api&ctrl=addfootmark", this);
	}
	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			// Here the body is parsed only after the flag and NetResult.isSuccess pass; a failed
			// or malformed reply is swallowed by the empty catch.
			if(flag.equals("send") && NetResult.isSuccess(activity, success, object, error)) {
			//发送返利
			JSONObject json = JSONObject.parseObject(object);
			String msg = json.getString("msg");
			L.i(msg);
			}
			if(flag.equals("addfoot") && NetResult.isSuccess(activity, success, object, error)) {
				//添加足迹
				JSONObject json = JSONObject.parseObject(object);
				String msg = json.getString("msg");
				L.i(msg);
			}
		} catch (Exception e) {
			
		}
	}
}
