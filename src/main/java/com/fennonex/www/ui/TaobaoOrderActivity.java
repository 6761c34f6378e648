/*
 * Shows the user's orders fetched from the server and hands the tapped one back to the calling
 * screen. createActivity sets the layout, initData creates the MQuery helper and wires the title,
 * back button and item taps, and initView starts the first fetch. getData and addData post the
 * same order query with flags "get" and "add", and onAccessComplete uses the flag to decide
 * whether to replace or extend the shared list. A tap copies five fields of that list entry into a
 * result intent with code 2 and finishes.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.TaobaoOrderAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.enty.TaobaoOrder;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class TaobaoOrderActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
	private MQuery mq;
	private ListView taobao_list;
	/**
	 * Created by a successful "get" response; the tap handler indexes it by list position, so it
	 * must hold the rows the adapter was built from.
	 */
	private List<TaobaoOrder> list;
	private TaobaoOrderAdapter adapter;
	
	/**
	 * getData resets this to 1 and addData increments before sending, so the first appended
	 * request asks for page 2.
	 */
	private int page;//页码
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_taobao_order);
	}

	@Override
	public void initData() {
		this.mq=new MQuery(this);
		this.mq.id(R.id.title).text("淘宝订单");
		this.mq.id(R.id.back).clicked(this);
		taobao_list=(ListView)findViewById(R.id.taobao_list);
		// Returns the tapped order to the caller as a result rather than opening a detail screen.
		taobao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("img", list.get(position).getGoods_img());
				intent.putExtra("oid", list.get(position).getOrderId());
				intent.putExtra("title", list.get(position).getGoodsInfo());
				intent.putExtra("price", list.get(position).getO_price());
				intent.putExtra("jifen", list.get(position).getReturnfb());
				setResult(2, intent);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		getData();
	}

	/**
	 * The first-page request carries no p parameter; the sign is built from each parameter written
	 * as name followed by value, in the order statu, o_type, token.
	 */
	private void getData() {
		page=1;
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("o_type", "1");
		map.put("statu", "2");
		map.put("sign", Sign.getSign("statu2","o_type1","token"+Token.getToken(this)));
		mq.request().setParams(map).setFlag("get").byPost("http://shop.example/?act=api&ctrl=getOrder", this);
	}
	/**
	 * Same query as getData plus p; the page also goes into the sign between o_type and token,
	 * e.g. page 3 contributes "p3".
	 */
	private void addData() {
		page=page+1;
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("o_type", "1");
		map.put("p", page+"");
		map.put("statu", "2");
		map.put("sign", Sign.getSign("statu2","o_type1","p"+page,"token"+Token.getToken(this)));
		mq.request().setParams(map).setFlag("add").byPost("http://shop.example/?act=api&ctrl=getOrder", this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean isSuccess, String object,
			VolleyError error, String flag) {
		try {
			// Parsing comes before the flag checks, so an unparsable body throws into the catch
			// below and leaves list and adapter as they were.
			JSONObject json=JSONObject.parseObject(object);
			// A "get" replaces the list and builds a new adapter around it.
			if(flag.equals("get")&&NetResult.isSuccess(this, isSuccess, object, error)){
				JSONArray jsarr=json.getJSONArray("data");
				list=JSON.parseArray(jsarr.toJSONString(), TaobaoOrder.class);
				adapter=new TaobaoOrderAdapter(list, this);
				taobao_list.setAdapter(adapter);
			}
			// An "add" appends to the existing list, so a "get" must have succeeded first to
			// create it.
			if(flag.equals("add")&&NetResult.isSuccess(this, isSuccess, object, error)){
				JSONArray jsarr=json.getJSONArray("data");
				list.addAll(JSON.parseArray(jsarr.toJSONString(), TaobaoOrder.class));
				adapter=new TaobaoOrderAdapter(list, this);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}
}
