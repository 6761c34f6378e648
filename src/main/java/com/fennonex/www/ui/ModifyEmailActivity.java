/*
 * Binds an email address in three chained steps, each started by the previous step's flagged
 * response. First a code is requested (type "2"). On OK the code is checked against checkcode.
 * When the check succeeds, the email is posted to updateUser with the token. When that succeeds,
 * the screen closes. The phone-binding layout is reused with a new title and hint.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyEmailActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private Button getCode;
	private EditText edit;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		// Shares the phone layout, so the field named edit_phone holds the email here.
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		mq.id(R.id.title).text("绑定邮箱");
		edit = (EditText) findViewById(R.id.edit_phone);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		edit.setHint("请输入邮箱");
		// A 60-second countdown that ticks every second; it is bound to the code button when a
		// code is requested.
		time = new TimeCountButton(1000 * 60, 1000);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_code:
			String email = edit.getText().toString();
			// A 3-second click guard comes first. The countdown starts only for a valid address,
			// before the request is sent.
			if (ClickLimit.canClick(3000)) {
				if (isEmail(email)) {
					time.setButton(getCode);
					time.start();
					// Type "2" selects email codes; the phone screen sends "1" for the same
					// endpoint.
					getCode("2", email);
				} else {
					T.showMessage(this, "请输入正确的邮箱！");
				}
			}
			break;
		case R.id.ok:
			// OK does no local check of the code or email; an empty code is still sent to the
			// server.
			getCheck(mq.id(R.id.code).getText().toString());
			break;
		}
	}

	private void getCode(String type, String username) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("username", username);
		// No token is sent; the sign covers only type and username.
		map.put("sign", Sign.getSign("type"+type,"username"+username));
		mq.request().setParams(map).setFlag("getcode").byPost("http://shop.example/?act=api&ctrl=getcode", this);
	}

	private void getCheck(String code) {
		// The email is read again at check time, so the address verified is whatever the field
		// holds now, even if it was edited after the code was sent.
		String email = edit.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("sign", Sign.getSign("captch" + code,
				"username" + email));
		map.put("username", email);
		mq.request().setParams(map).setFlag("check").byPost("http://shop.example/?act=api&ctrl=checkcode", this);
	}

	/**
	 * Reached only from a successful "check" response, so the email is saved only after its code
	 * passes.
	 */
	private void sendEmail() {
		String email=edit.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		map.put("email", email);
		map.put("sign", Sign.getSign("token" + SPUtils.getPrefString(this, "token", ""), "email"+email));
		mq.request().setParams(map).setFlag("email").byPost("http://shop.example/?act=api&ctrl=updateUser", this);
	}

	/**
	 * 验证是否为正确email
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Parse or field-access errors show the server-error message instead of ending the
		// activity.
		try {
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("getcode")
					&& NetResult.isSuccess(this, success, object, error)) {
				T.showMessage(this, json.getString("msg"));
			}
			if (flag.equals("check")
					&& NetResult.isSuccess(this, success, object, error)) {
				sendEmail();
			}
			if (flag.equals("email")
					&& NetResult.isSuccess(this, success, object, error)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			T.showMessage(this, R.string.serverError);
		}
	}

}
