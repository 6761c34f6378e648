/*
 * Lists the user's delivery addresses. Each onResume posts the token to ADDRESS under the flag
 * get. The response's data array is parsed into AddressManager objects and shown through a new
 * AddressManagerAdapter. The add button opens AddAddressActivity, and coming back triggers
 * onResume again, which refetches the list.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.AddressManagerAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.enty.AddressManager;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener,NetAccess.NetAccessListener{

	private MQuery mq;
	private ListView address_list;
	private AddressManagerAdapter adapter;
	private List<AddressManager>list;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_manager);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("收货地址管理");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.add_address).clicked(this);
		address_list=(ListView) findViewById(R.id.address_list);
	}

	@Override
	public void initView() {

	}
	/**
	 * The get flag lets onAccessComplete tell this list request apart from any other.
	 */
	private void getData() {
		HashMap<String,String>map=new  HashMap<String, String>();
		map.put("token", Token.getToken(this));
		mq.request().setParams(map).setFlag("get").byPost(Urls.ADDRESS, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.add_address:
			Intent intent=new Intent(AddressManagerActivity.this,AddAddressActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		
		// Responses with any other flag are ignored.
		if (flag.equals("get")) {
			if (NetResult.isSuccess(this, success, object, error)) {
				JSONArray jsarr = JSONObject.parseObject(object).getJSONArray(
						"data");
				list = JSON
						.parseArray(jsarr.toJSONString(), AddressManager.class);
				// A new adapter is built for each response, so every reload replaces the whole
				// list.
				adapter=new AddressManagerAdapter(list, this);
				address_list.setAdapter(adapter);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than once in initData makes the list refresh after returning from
		// the add screen.
		getData();
	}
	
}
