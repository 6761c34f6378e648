/*
 * Screen for creating a delivery address. The region is picked in ProvinceActivity, and its result
 * fills the three region ids and the area label. OK checks that the four text fields are
 * non-empty, then posts the ids, the texts and the user token to ADDADDRESS. A response that
 * NetResult.isSuccess accepts closes the screen, and AddressManagerActivity reloads its list in
 * onResume.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private EditText receiver,phone;
	/**
	 * The three region ids stay null until onActivityResult delivers a region; the empty check on
	 * OK tests the area label, which is filled in that same step.
	 */
	private String provinceId;
	private String cityId;
	private String districtId;
	private TextView area;
	private EditText area_detail;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_address);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("添加地址");
		mq.id(R.id.area_ly).clicked(this);
		mq.id(R.id.ok).clicked(this);
		receiver = (EditText) findViewById(R.id.receiver);
		phone = (EditText) findViewById(R.id.phone);
		area = (TextView) findViewById(R.id.area);
		area_detail = (EditText) findViewById(R.id.detail);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.area_ly:
			//省份，城市，地区(供选择地址选择)
			Intent intent=new Intent(this,ProvinceActivity.class);
			// Request code 1 is matched in onActivityResult together with result code 7.
			startActivityForResult(intent, 1);
			
			break;
		case R.id.ok:
			String receiver_tv=receiver.getText().toString();
			String phone_tv=phone.getText().toString();
			String area_tv=area.getText().toString();
			String area_detail_tv=area_detail.getText().toString();
			if(TextUtils.isEmpty(receiver_tv)||TextUtils.isEmpty(phone_tv)||TextUtils.isEmpty(area_tv)||TextUtils.isEmpty(area_detail_tv)){
				T.showMessage(AddAddressActivity.this, "某项不能为空");
			}else{
				HashMap<String,String>map=new HashMap<String, String>();
				map.put("ProvinceID", provinceId);
				map.put("CityID", cityId);
				map.put("DistrictID", districtId);
				map.put("address", area_detail_tv);
				map.put("name", receiver_tv);
				map.put("mobile", phone_tv);
				map.put("token", Token.getToken(this));
				// No flag is set because onAccessComplete handles only this one request.
				mq.request().setParams(map).byPost(Urls.ADDADDRESS, this);
			}
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		if (NetResult.isSuccess(this, success, object, error)) {
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code, including a cancelled picker, leaves the ids and the
		// label unchanged.
		if(requestCode==1&&resultCode==7){
			provinceId = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
			// The picker returns the district id under the key areaId, and it is sent as
			// DistrictID.
			districtId = data.getStringExtra("areaId");
			area.setText(data.getStringExtra("address"));
		}
	}
}
