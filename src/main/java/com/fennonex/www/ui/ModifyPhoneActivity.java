/*
 * Binds a phone number in the same three chained steps as the email screen. A code is requested
 * with type "1", then checked against checkcode. After a successful check, the number is posted
 * with the token to updateUser. The screen closes on the final success. Each step is triggered by
 * the flag of the previous response.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.ClickLimit;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.TimeCountButton;

import java.util.HashMap;

public class ModifyPhoneActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private Button getCode;
	private EditText phone;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("绑定手机号");
		mq.id(R.id.ok).clicked(this);
		phone = (EditText) findViewById(R.id.edit_phone);
		// Shows a numeric keypad; the number is still validated by regex before a code is
		// requested.
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		// A 60-second countdown ticking every second, attached to the code button when a code is
		// requested.
		time = new TimeCountButton(1000 * 60, 1000);
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			getCheck(mq.id(R.id.code).getText().toString());
			break;
		case R.id.back:
			finish();
			break;
		case R.id.get_code:
			String phone_tv = phone.getText().toString();
			// The 3-second click guard applies even to invalid input, so a rejected tap also uses
			// up the window.
			if (ClickLimit.canClick(3000)) {
				if (isMobileNO(phone_tv)) {
					time.setButton(getCode);
					time.start();
					// Type "1" selects phone codes; the email screen uses "2".
					getCode("1", phone_tv);
				} else {
					T.showMessage(this, "请输入正确的手机！");
				}
			}
			break;
		}
	}

	private void getCode(String type, String username) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("username", username);
		map.put("sign", Sign.getSign("type"+type,"username"+username));
		mq.request().setParams(map).setFlag("getcode").byPost("http://shop.example/?act=api&ctrl=getcode", this);
	}

	private void getCheck(String code) {
		// The number is read again at check time, so the number verified is whatever the field
		// holds now.
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("sign", Sign.getSign("captch" + code,
				"username" + phone_tv));
		map.put("username", phone_tv);
		mq.request().setParams(map).setFlag("check").byPost("http://shop.example/?act=api&ctrl=checkcode", this);
	}

	private void sendPhone() {
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		map.put("phone", phone_tv);
		map.put("sign", Sign.getSign("token" + SPUtils.getPrefString(this, "token", ""), "phone"+phone_tv));
		mq.request().setParams(map).setFlag("phone").byPost("http://shop.example/?act=api&ctrl=updateUser", this);
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// String.matches needs the whole string to match: exactly 11 digits, starting with 1, then
		// one of 3, 4, 5, 7 or 8. For example, "13812345678" passes, while "16812345678" and
		// "1381234567" fail.
		String telRegex =  "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Parsed before the try block, so a parse failure here is not caught by the empty handler
		// below.
		JSONObject json=JSONObject.parseObject(object);
		// Exceptions inside are swallowed silently, with no message shown.
		try {
			if (flag.equals("getcode")
					&& NetResult.isSuccess(this, success, object, error)) {
				T.showMessage(this, json.getString("msg"));
			}
			if (flag.equals("check")
					&& NetResult.isSuccess(this, success, object, error)) {
				// The number is saved only after its code check succeeds.
				sendPhone();
			}
			if (flag.equals("phone")
					&& NetResult.isSuccess(this, success, object, error)) {
				finish();
			}
		} catch (Exception e) {
			
		}
	}
}
