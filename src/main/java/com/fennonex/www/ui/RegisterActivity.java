/*
 * Runs user registration by phone or by email: the user asks for a verification code, has the
 * server check it, and then fills in a password form. Every request is sent through MQuery with a
 * flag string, and onAccessComplete uses that flag to pick the handler for the response. A single
 * Tencent location fix, or a place chosen in MyLocationActivity, fills province, city, district
 * and coordinates, and then getLocation asks the server for a service point whose id is sent as
 * wid by newRegister. codeType is set when a code is requested, and it later decides which
 * identifier btn_contnue registers with and which button counts down.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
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
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,NetAccess.NetAccessListener ,TencentLocationListener{

	private EditTextWithDel phone_text;
	private EditTextWithDel email_text;
	private MQuery mq;
	/**
	 * phoneChecked and emailChecked become true only after the server answers "1" to the matching
	 * code check, and each check clears the other flag. The tab handlers read them to show either
	 * code entry or the password form.
	 */
	private boolean phoneChecked = false;
	private boolean emailChecked = false;
	private TimeCountButton time;
	private Button getphonecode;
	private Button get_email_code;
	/**
	 * "1" means phone and "2" means email; it is assigned just before getCode is called, before
	 * any server reply.
	 */
	private String codeType;
	private TencentLocationManager mLocationManager;
	/**
	 * Filled by a location fix or by the map picker; requests send them as one "lat,lon" string,
	 * so with no fix this is "0.0,0.0".
	 */
	private double lat;
	private double lon;
	private String city = "";
	private String district = "";
	private String province = "";
	/**
	 * The service point shown in tv_net, taken from the first GetDot entry or from
	 * LocationActivity's result; netId is posted as wid.
	 */
	private String netName = "";
	private String netId = "";

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("用户注册");
		mq.id(R.id.phone_title).clicked(this);
		mq.id(R.id.email_title).clicked(this);
		mq.id(R.id.get_email_code).clicked(this);
		mq.id(R.id.send_email_code).clicked(this);
		mq.id(R.id.register2).clicked(this);
		mq.id(R.id.get_phonecode).clicked(this);
		mq.id(R.id.check_phone_code).clicked(this);
		mq.id(R.id.register_now).clicked(this);
		mq.id(R.id.ll_address).clicked(this);
		mq.id(R.id.btn_contnue).clicked(this);
		mq.id(R.id.net_ly).clicked(this);
		get_email_code = (Button) findViewById(R.id.get_email_code);
		getphonecode = (Button) findViewById(R.id.get_phonecode);
		email_text = (EditTextWithDel) findViewById(R.id.email_text);
		phone_text = (EditTextWithDel) findViewById(R.id.edit_phone);
		// 60000 ms in total with a tick every 1000 ms gives a 60 second countdown on whichever
		// code button it is attached to.
		time = new TimeCountButton(60000, 1000);
		mq.id(R.id.phone_ly).visibility(View.VISIBLE);
		mq.id(R.id.phone_ly2).visibility(View.GONE);
		mq.id(R.id.email_ly).visibility(View.GONE);
		mq.id(R.id.register_ly).visibility(View.GONE);
	}

	@Override
	public void initView() {
		// Also called again from onActivityResult when MyLocationActivity returns result code 5;
		// onLocationChanged removes the listener after its first callback, so each call yields one
		// fix even though the interval is 5000 ms.
		mLocationManager = TencentLocationManager.getInstance(this);
		// 设置坐标系为 gcj-02, 缺省坐标为 gcj-02, 所以通常下面这行代码不是必须的
		 mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
		 TencentLocationRequest request = TencentLocationRequest.create()
					.setInterval(5000)
					.setRequestLevel(3);
		 mLocationManager.requestLocationUpdates(request, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 手机注册
		case R.id.phone_title:
			// Once the phone code has been verified, this tab goes straight to the password form
			// instead of back to code entry.
			if (phoneChecked == false) {
				mq.id(R.id.phone_ly).visibility(View.VISIBLE);
				mq.id(R.id.register_ly).visibility(View.GONE);
				mq.id(R.id.email_ly).visibility(View.GONE);
				mq.id(R.id.email_ly2).visibility(View.GONE);
				mq.id(R.id.phone_register).textColor(getResources().getColor(R.color.title_color));
				mq.id(R.id.email_register).textColor(getResources().getColor(R.color.gray));
				mq.id(R.id.phone_line).visibility(View.VISIBLE);
				mq.id(R.id.mail_line).visibility(View.GONE);
			} else {
				mq.id(R.id.phone_ly).visibility(View.GONE);
				mq.id(R.id.register_ly).visibility(View.VISIBLE);
				mq.id(R.id.email_ly).visibility(View.GONE);
				mq.id(R.id.email_ly2).visibility(View.GONE);
				mq.id(R.id.phone_register).textColor(getResources().getColor(R.color.title_color));
				mq.id(R.id.email_register).textColor(getResources().getColor(R.color.gray));
				mq.id(R.id.phone_line).visibility(View.VISIBLE);
				mq.id(R.id.mail_line).visibility(View.GONE);
			}
			break;
		// 邮箱注册
		case R.id.email_title:
			if (emailChecked == false) {
				mq.id(R.id.phone_ly).visibility(View.GONE);
				mq.id(R.id.register_ly).visibility(View.GONE);
				mq.id(R.id.email_ly).visibility(View.VISIBLE);
				mq.id(R.id.email_ly2).visibility(View.GONE);
				mq.id(R.id.phone_register).textColor(getResources().getColor(R.color.gray));
				mq.id(R.id.email_register).textColor(getResources().getColor(R.color.title_color));
				mq.id(R.id.phone_line).visibility(View.GONE);
				mq.id(R.id.mail_line).visibility(View.VISIBLE);
			} else {
				mq.id(R.id.phone_ly).visibility(View.GONE);
				mq.id(R.id.register_ly).visibility(View.GONE);
				mq.id(R.id.email_ly).visibility(View.GONE);
				 mq.id(R.id.register_ly).visibility(View.VISIBLE);
				mq.id(R.id.phone_register).textColor(getResources().getColor(R.color.gray));
				mq.id(R.id.email_register).textColor(getResources().getColor(R.color.title_color));
				mq.id(R.id.phone_line).visibility(View.GONE);
				mq.id(R.id.mail_line).visibility(View.VISIBLE);
			}
			break;
		case R.id.net_ly:
			// Request code 3: result 4 brings back a picked location and result 5 asks for a fresh
			// fix.
			startActivityForResult(new Intent(this,MyLocationActivity.class), 3);
			break;
		//选择网点
		case R.id.ll_address:
			// Request code 1: LocationActivity answers with result 2, carrying the chosen service
			// point as the "net" and "id" extras.
			Intent intent=new Intent(this,LocationActivity.class);
			intent.putExtra("district", district);
			intent.putExtra("position",lat+","+lon);
			startActivityForResult(intent, 1);
			break;
			
		// 确定注册（按验证方式选择手机或邮箱）
		case R.id.btn_contnue:
			String password=mq.id(R.id.edit_password).getText().toString();
			String againPassword=mq.id(R.id.edit_again_password).getText().toString();
			String recommendId=mq.id(R.id.edit_recommend_id).getText().toString();
			// Passwords shorter than 6 characters are rejected, so "abc12" (5) stops here and
			// "abc123" (6) passes.
			if(password.length()<6){
				T.showMessage(this, "密码必须大于6位");
				break;
			}
			if (!password.equals(againPassword)) {
				T.showMessage(this, "两次输入的密码不一致，请重新输入！");
				break;
			}
			// The last code button tap that passed format validation decides whether the phone
			// field or the email field is used as the username.
			if(codeType.equals("1")){
				newRegister("1", phone_text.getText().toString(), password, recommendId);
			}else{
				newRegister("2", email_text.getText().toString(), password, recommendId);
			}
			break;
			
		//手机获取验证码
		case R.id.get_phonecode:
			String phone = phone_text.getText().toString();
			// When ClickLimit.canClick(3000) returns false, the tap does nothing at all, not even
			// a message.
			if(ClickLimit.canClick(3000)){
				if (isMobileNO(phone)) {
					codeType = "1";
					getCode(codeType, phone);
				} else {
					T.showMessage(this, "请输入正确的手机号码！");
				}
			}
			break;
		//手机验证验证码
		case R.id.check_phone_code:
			getPhoneCheck( mq.id(R.id.phone_code).getText().toString());
			break;
			//手机注册
		case R.id.register_now:
			// Although the view ids are user_name and password, both values are used as the
			// password and its confirmation.
			String phonePassword=mq.id(R.id.user_name).getText().toString();
			String phoneAgainPassword=mq.id(R.id.password).getText().toString();
			String rid=mq.id(R.id.recommend_phone).getText().toString();
			if(phonePassword.length()<6){
				T.showMessage(this, "密码必须大于6位");
				break;	
			}
			if (!phonePassword.equals(phoneAgainPassword)) {
				T.showMessage(this, "两次输入的密码不一致，请重新输入！");
				break;
			}
			// getRegister posts to the plain register endpoint, with no location or service point.
			getRegister("1", phone_text.getText().toString(), phonePassword, rid);
			break;
			
		// 邮箱获取验证码
		case R.id.get_email_code:
			String email = email_text.getText().toString();
			if (ClickLimit.canClick(3000)) {
				if (isEmail(email)) {
					codeType = "2";
					getCode(codeType, email);
				} else {
					T.showMessage(this, "邮箱格式不正确，请输入正确的邮箱！");
				}
			}
			break;
			//邮箱验证验证码
		case R.id.send_email_code:
			getEmailCheck( mq.id(R.id.email_code).getText().toString());
			break;
		//邮箱注册
		case R.id.register2:
			String password1=mq.id(R.id.user_name2).getText().toString();
			String password2=mq.id(R.id.password2).getText().toString();
			String tid=mq.id(R.id.recommend_email).getText().toString();
			if(password1.length()<6){
				T.showMessage(this, "密码必须大于6位");
				break;	
			}
			if (!password1.equals(password2)) {
				T.showMessage(this, "两次输入的密码不一致，请重新输入！");
				break;
			}
			getRegister("2", email_text.getText().toString(), password1, tid);
			break;
		}
	}
	//定位请求，获取网点

	private void getLocation(){
		// Asks for service points near the current district and coordinates; the "location" branch
		// of onAccessComplete keeps only the first entry.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("DistrictName",district);
		map.put("position", lat+","+lon);
		mq.request().setParams(map).setFlag("location").byPost("http://shop.example/?mod=appapi&act=register&ctrl=GetDot", this);
	}
	
	private void getPhoneCheck(String code){
		String phone = phone_text.getText().toString();
		 HashMap<String,String> map=new HashMap<String,String>();
		 map.put("captch", code);
		 // The signature covers the same values that are posted, each prefixed with its key, so a
		 // parameter changed here must also change in the Sign call.
		 map.put("sign",Sign.getSign("captch"+code, "username"+phone));
		 map.put("username", phone);
		 mq.request().setParams(map).setFlag("phone_check").byPost("https://shop.example/?act=api&ctrl=checkcode", this);
	}
	
	private void getRegister(String type,String username,String password,String tid){
		 HashMap<String,String> map=new HashMap<String,String>();
		 map.put("username",username);
		 // Only the MD5 of the password is posted, and the signature is computed over that same
		 // hash.
		 map.put("pwd",Md5.MD5(password));
		 map.put("type", type);
		 map.put("tid",tid);
		 map.put("sign",Sign.getSign("username"+username, "pwd"+Md5.MD5(password),"type"+type,"tid"+tid));
		 mq.request().setParams(map).setFlag("register").byPost("https://shop.example/?act=api&ctrl=register", this);
	}

	private void newRegister(String type,String username,String password,String tid){
		 HashMap<String,String> map=new HashMap<String,String>();
		 map.put("username",username);
		 map.put("pwd",Md5.MD5(password));
		 map.put("tid",tid);
		 map.put("ProvinceName",province);
		 map.put("CityName",city);
		 map.put("DistrictName",district);
		 map.put("position",lat+","+lon);
		 map.put("wid",netId);
		 map.put("type",type);
		 // Posts the location fields and wid as they stand, so empty strings and "0.0,0.0" are
		 // sent if no location was obtained.
		 mq.request().setFlag("new").setParams(map).byPost("https://shop.example/?mod=appapi&act=register&ctrl=doing", this);
	}
	
	//验证邮箱验证码
	private void getEmailCheck(String code){
		String email = email_text.getText().toString();
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("captch", code);
		map.put("sign",Sign.getSign("captch"+code, "username"+email));
		map.put("username", email);
		mq.request().setParams(map).setFlag("check").byPost("https://shop.example/?act=api&ctrl=checkcode", this);
	}
	//获取验证码
	private void getCode(String type,String username){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("type", type);
		map.put("username", username);
		// The constant check value is signed as the literal "check1" so that it matches the posted
		// pair.
		map.put("check", "1");
		map.put("sign", Sign.getSign("type"+type, "username"+username,"check1"));
		mq.request().setParams(map).setFlag("getcode").byPost("https://shop.example/?act=api&ctrl=getcode", this);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Each flag is checked on its own. Any exception from parsing or from a missing field is
		// only printed, and the screen stays as it was. Apart from "location", the success and
		// error arguments are ignored and the body is parsed directly.
		try {
			if(flag.equals("getcode")){
				JSONObject json=JSONObject.parseObject(object);
				T.showMessage(this, json.getString("msg"));
				// The countdown starts once any response arrives, whatever its success field says.
				if(codeType.equals("1")){	
					time.setButton(getphonecode);
					time.start();
					
				}else{
					time.setButton(get_email_code);
					time.start();
				}
			}
			if(flag.equals("check")){
				JSONObject json=JSONObject.parseObject(object);
				T.showMessage(this, json.getString("msg"));
				// success is compared as the string "1"; any other value leaves the code entry
				// screen showing.
				if(json.getString("success").equals("1")){
					emailChecked = true;
					phoneChecked = false;
					mq.id(R.id.phone_ly).visibility(View.GONE);
					mq.id(R.id.phone_ly2).visibility(View.GONE);
					mq.id(R.id.email_ly).visibility(View.GONE);
					mq.id(R.id.register_ly).visibility(View.VISIBLE);
				}
			}
			if(flag.equals("phone_check")){
				JSONObject json=JSONObject.parseObject(object);
				T.showMessage(this, json.getString("msg"));
				if(json.getString("success").equals("1")){
					phoneChecked = true;
					emailChecked = false;
					mq.id(R.id.phone_ly).visibility(View.GONE);
					mq.id(R.id.register_ly).visibility(View.VISIBLE);
					mq.id(R.id.email_ly).visibility(View.GONE);
					mq.id(R.id.email_ly2).visibility(View.GONE);
				}
			}
			if(flag.equals("register")){
				JSONObject json=JSONObject.parseObject(object);
				T.showMessage(this, json.getString("msg"));
				if(json.getString("success").equals("1")){
					finish();
				}
			}
			if(flag.equals("new")){
				JSONObject json=JSONObject.parseObject(object);
				T.showMessage(this, json.getString("msg"));
				if(json.getString("success").equals("1")){
					finish();
				}
			}
			if(flag.equals("location")){
				if (NetResult.isSuccess(this, success, object, error)) {
					JSONArray jsarr=JSONObject.parseObject(object).getJSONArray("data");
					// An empty data array keeps any service point chosen earlier.
					if(jsarr.size()!=0){
						JSONObject j = jsarr.getJSONObject(0);
						netId = j.getString("WID");
						netName=j.getString("WName");
						mq.id(R.id.tv_net).text(netName);
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static boolean isMobileNO(String mobiles) {
	    // String.matches needs the whole input to match, so "13812345678" (11 digits) passes and
	    // "138123456789" fails.
	    String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
	    if (TextUtils.isEmpty(mobiles))
	        return false;
	    else
	        return mobiles.matches(telRegex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// The result codes pair with the request codes set in onClick; any other combination, such
		// as the user backing out, changes nothing.
		if (requestCode == 1 && resultCode == 2) {
			netName=data.getStringExtra("net");
			netId=data.getStringExtra("id");
			mq.id(R.id.tv_net).text(netName);	
		}else if(requestCode==3 && resultCode==4){
			// The extras are read as floats and widened to double, defaulting to 0; the service
			// point is queried again for the newly picked district.
			lat = data.getFloatExtra("lat", 0);
			lon = data.getFloatExtra("lon", 0);
			province=data.getStringExtra("province");
			city=data.getStringExtra("city");
			district=data.getStringExtra("district");
			getLocation();
			mq.id(R.id.tv_address).text(data.getStringExtra("address"));
		}
		else if(requestCode==3 && resultCode==5){
			initView();
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// On a successful fix the address line shows province, city and district joined with no
		// separator, and then the service point lookup starts.
		if (error == TencentLocation.ERROR_OK) {
			province=location.getProvince();
			city=location.getCity();
			district=location.getDistrict();
			lat = location.getLatitude();
			lon = location.getLongitude();
			mq.id(R.id.tv_address).text(province+city+district);
			getLocation();
		}else {
			mq.id(R.id.tv_address).text("定位失败，请检查是否开启定位服务");
		}
		// Removed after the first callback whether it succeeded or failed, so a failed fix is not
		// retried unless initView runs again.
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops updates if the activity closes before any location callback arrived.
		mLocationManager.removeUpdates(this);
	}
	
}
