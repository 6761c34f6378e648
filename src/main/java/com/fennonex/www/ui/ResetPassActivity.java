/*
 * Resets a password: the user enters a phone number or email address, requests a code, and submits
 * it for checking. When the check succeeds, phone_ly is hidden and pass_ly shown, where the new
 * password is entered twice and posted as an MD5 hash. Each request is tagged with a flag that
 * onAccessComplete dispatches on, and a successful reset closes the screen.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.ClickLimit;
import com.fennonex.www.utils.Md5;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.TimeCountButton;
import com.fennonex.www.widget.EditTextWithDel;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPassActivity extends BaseActivity implements View.OnClickListener,NetAccess.NetAccessListener{
	
	private MQuery mq;
	private EditTextWithDel edit;
	private Button getCode;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("重置密码");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		mq.id(R.id.send_pass).clicked(this);
		edit = (EditTextWithDel) findViewById(R.id.edit_phone);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		edit.setHint("请输入手机号");
		time = new TimeCountButton(60000, 1000);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok://判断验证码
			getCheck(mq.id(R.id.code).getText().toString());
			break;
			
		case R.id.back:
			finish();
			break;
			
		case R.id.get_code://获取验证码
			String username = edit.getText().toString();
			// Email format is tested first, then phone. Type "2" means email and "1" means phone,
			// and the 60 second countdown starts right away without waiting for the server's
			// reply.
			if(ClickLimit.canClick(3000)){
				if(isEmail(username)){
					getCode("2", username);
					time.setButton(getCode);
					time.start();
				}else if(isMobileNO(username)){
					getCode("1", username);
					time.setButton(getCode);
					time.start();
				}else{
					T.showMessage(this, "请输入正确的手机号");
				}
			}
			break;
			
		case R.id.send_pass://重置密码
			String password1=mq.id(R.id.password).getText().toString();
			String password2=mq.id(R.id.certain_pass).getText().toString();
			String username2 = edit.getText().toString();
			// Only equality of the two entries is checked before sending; the username is read
			// again from the same field used for the code.
			if (!password1.equals(password2)) {
				T.showMessage(this, "两次输入的密码不一致，请重新输入！");
				break;
			}
			getResetPass(username2, password1);
			break;
		}
	}
	//获取验证码
	private void getCode(String type,String username){
		 HashMap<String,String> map=new HashMap<String,String>();
		 map.put("type", type);
		 map.put("username", username);
		 // The signature covers only type and username, each prefixed with its key, matching the
		 // posted parameters.
		 map.put("sign", Sign.getSign("type"+type, "username"+username));
		 mq.request().setParams(map).setFlag("getcode").byPost("https://shop.example/?act=api&ctrl=getcode", this);
	}
	//判断验证码
	private void getCheck(String code){
		String username = edit.getText().toString();
		 HashMap<String,String> map=new HashMap<String,String>();
		 map.put("captch", code);
		 map.put("sign",Sign.getSign("captch"+code, "username"+username));
		 map.put("username", username);
		 mq.request().setParams(map).setFlag("check").byPost("https://shop.example/?act=api&ctrl=checkcode", this);
	}
	//重置密码
	private void getResetPass(String username,String password){
		 HashMap<String,String> map=new HashMap<String,String>();
		 map.put("username",username);
		 map.put("pwd",Md5.MD5(password));
		 // The signature covers the hashed password, so the server sees the same value in pwd and
		 // in the signed string.
		 map.put("sign",Sign.getSign("username"+username, "pwd"+Md5.MD5(password)));
		 mq.request().setParams(map).setFlag("reset").byPost("https://shop.example/?act=api&ctrl=forgetPwd", this);
	}
	/**
	 * Uses the same email pattern as RegisterActivity, so an address accepted for registration is
	 * also accepted here.
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	public static boolean isMobileNO(String mobiles) {
	    String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
	    if (TextUtils.isEmpty(mobiles))
	        return false;
	    else
	        return mobiles.matches(telRegex);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			// The body is parsed once for every flag; getcode and check act only when
			// NetResult.isSuccess accepts the response, and any exception is printed and otherwise
			// ignored.
			JSONObject json=JSONObject.parseObject(object);
			if(flag.equals("getcode")){
				if(NetResult.isSuccess(this, success, object, error)){
					T.showMessage(this, json.getString("msg"));
				}
			}
			if(flag.equals("check")){
				if(NetResult.isSuccess(this, success, object, error)){
					mq.id(R.id.phone_ly).visibility(View.GONE);
					mq.id(R.id.pass_ly).visibility(View.VISIBLE);
				}
			}
			if(flag.equals("reset")){
				// The server's message is shown even for a failed reset whenever the body parsed,
				// and the screen closes only when NetResult.isSuccess passes.
				if(json!=null) T.showMessage(this, json.getString("msg"));
				if(NetResult.isSuccess(this, success, object, error)){
					finish();	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
