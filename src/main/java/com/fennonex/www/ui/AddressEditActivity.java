/*
 * Screen for changing an existing address. The launching intent supplies the current name, mobile,
 * region label, detail text, region ids and the record id, and these prefill the form. The area
 * row reopens ProvinceActivity, whose result replaces the ids and label. OK validates the four
 * text fields and posts the edited values with the original id and the token to EDITADDRESSS. A
 * response that NetResult.isSuccess accepts closes the screen.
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

public class AddressEditActivity extends BaseActivity implements View.OnClickListener,NetAccess.NetAccessListener{
	private MQuery mq;
	private EditText  phone,detail_address,name;
	private TextView area;
	private String name_tv,phone_tv,address_tv,area_tv,provinceId,cityId,districtId;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_edit);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.delete).clicked(this);
		mq.id(R.id.title).text("修改地址");
		mq.id(R.id.ok).clicked(this);
		mq.id(R.id.area_ly).clicked(this);
		name_tv=getIntent().getStringExtra("name");
		phone_tv=getIntent().getStringExtra("mobile");
		area_tv=getIntent().getStringExtra("ssx");
		address_tv=getIntent().getStringExtra("address");
		// The ids taken from the intent are kept as they are, so saving without reopening the
		// picker resends the original region; the picker result overwrites them.
		provinceId=getIntent().getStringExtra("provinceId");
		cityId=getIntent().getStringExtra("cityId");
		districtId=getIntent().getStringExtra("districtId");
		name = (EditText) findViewById(R.id.receiver);
		phone = (EditText) findViewById(R.id.phone);
		area = (TextView) findViewById(R.id.area);
		detail_address = (EditText) findViewById(R.id.detail);
		name.setText(name_tv);
		phone.setText(phone_tv);
		area.setText(area_tv);
		detail_address.setText(address_tv);
		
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
		case R.id.area_ly: //省份，城市，地区(供选择地址选择)
			Intent intent=new Intent(this,ProvinceActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ok:
			// The fields are re-read from the views at save time, so the values received from the
			// intent are replaced by whatever the user typed.
			name_tv = name.getText().toString();
			phone_tv = phone.getText().toString();
			area_tv = area.getText().toString();
			address_tv = detail_address.getText().toString();
			
			if(TextUtils.isEmpty(name_tv)||TextUtils.isEmpty(phone_tv)||TextUtils.isEmpty(area_tv)||TextUtils.isEmpty(address_tv)){
				T.showMessage(AddressEditActivity.this, "某项不能为空");
			}else{
				HashMap<String,String>map=new HashMap<String, String>();
				//id, ProvinceID,CityID,DistrictID,name,mobile,address
				map.put("id", getIntent().getStringExtra("id"));
				// The record id is read from the launching intent on every save rather than being
				// cached in a field.
				map.put("ProvinceID", provinceId);
				map.put("CityID", cityId);
				map.put("DistrictID", districtId);
				map.put("address", address_tv);
				map.put("name", name_tv);
				map.put("mobile", phone_tv);
				map.put("token", Token.getToken(this));
				// There is no flag, so any completed request leads into the same success check in
				// onAccessComplete.
				mq.request().setParams(map).byPost(Urls.EDITADDRESSS, this);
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
		if(requestCode==1&&resultCode==7){
			provinceId = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
			// As on the add screen, the district id comes back under areaId.
			districtId = data.getStringExtra("areaId");
			area.setText(data.getStringExtra("address"));
		}
	}
}
