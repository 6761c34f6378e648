/*
 * Binds a phone number to an account that signed in without one, using the token from the intent
 * extra "token". initView asks for location updates; the first callback fills province, city,
 * district and coordinates, and getLocation asks the server for a list whose first entry supplies
 * netId and netName. The get_code button requests a code; ok sends the code through getCheck, a
 * passed check calls sendPhone, and a successful update stores the token and closes the screen.
 * All four requests share onAccessComplete, which picks a branch by flag, and the two picker
 * screens can replace the address or the net through onActivityResult.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.TimeCountButton;
import com.fennonex.www.widget.EditTextWithDel;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.HashMap;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener,
        TencentLocationListener {
    private MQuery mq;
    private EditTextWithDel phone;
    private EditTextWithDel tid;
    private Button getCode;
    private TimeCountButton time;
    private String token;
    /**
     * Set in initView and used again in onLocationChanged and onDestroy.
     */
    private TencentLocationManager mLocationManager;
    /**
     * Stays 0 until a location fix or the picker supplies coordinates.
     */
    private double lat;
    private double lon;
    private String city = "";
    private String district = "";
    private String province = "";
    private String netName = "";
    /**
     * Sent as wid in sendPhone; it stays "" if no net was found or picked.
     */
    private String netId = "";

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_phone);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("绑定手机号");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.tid).visibility(View.VISIBLE);
        mq.id(R.id.ok).clicked(this);
        mq.id(R.id.order_text).visibility(View.VISIBLE);
        phone = (EditTextWithDel) findViewById(R.id.edit_phone);
        phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        tid = (EditTextWithDel) findViewById(R.id.tid);
        getCode = (Button) findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        // Created once and reused by every code request.
        time = new TimeCountButton(60 * 1000, 1000);
        mq.id(R.id.net_ly).clicked(this).visibility(View.VISIBLE);
        mq.id(R.id.ll_address).clicked(this).visibility(View.VISIBLE);
        // sendPhone and the "phone" branch read the same extra straight from the intent, not this
        // field.
        token = getIntent().getStringExtra("token");

    }

    @Override
    public void initView() {
        mLocationManager = TencentLocationManager.getInstance(this);
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        // Updates are asked for every 5000 ms, but onLocationChanged removes them after its first
        // call, so each initView yields one result.
        TencentLocationRequest request = TencentLocationRequest.create().setInterval(5000).setRequestLevel(3);
        mLocationManager.requestLocationUpdates(request, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Whatever is in the code field is checked by the server, an empty code included.
                getCheck(mq.id(R.id.code).getText().toString());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.get_code:
                String phone_tv = phone.getText().toString();
                // ClickLimit.canClick(3000) screens taps first; a number that passes starts the
                // countdown before the request, whatever the request's outcome.
                if (ClickLimit.canClick(3000)) {
                    if (!isMobileNO(phone_tv)) {
                        T.showMessage(this, "请输入正确的手机！");
                    } else {
                        time.setButton(getCode);
                        time.start();
                        getCode("1", phone_tv);
                    }
                }
                break;
            case R.id.net_ly:
                // Request code 3: result 4 brings a picked location and result 5 restarts device
                // location.
                startActivityForResult(new Intent(this, MyLocationActivity.class), 3);
                break;
            case R.id.ll_address:
                Intent intent = new Intent(this, LocationActivity.class);
                intent.putExtra("district", district);
                intent.putExtra("position", lat + "," + lon);
                // Request code 1: result 2 brings the chosen net's name and id.
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void getCode(String type, String username) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("username", username);
        // Phone "13512345678" with type "1" signs the pairs "type1" and "username13512345678".
        map.put("sign", Sign.getSign("type" + type, "username" + username));
        mq.request()
                .setParams(map)
                .setFlag("getcode")
                .byPost("https://mall-api.example/?act=api&ctrl=getcode", this);
    }

    private void getCheck(String code) {
        String phone_tv = phone.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("captch", code);
        // The sign pairs the code with the phone number, so both must be the ones the code was
        // sent for.
        map.put("sign", Sign.getSign("captch" + code, "username" + phone_tv));
        map.put("username", phone_tv);
        mq.request()
                .setParams(map)
                .setFlag("check")
                .byPost("https://mall-api.example/?act=api&ctrl=checkcode", this);
    }

    /**
     * Unlike the other requests here, this one carries no sign, and it sends the account token,
     * phone, tid and the chosen net id.
     */
    private void sendPhone() {
        String phone_tv = phone.getText().toString();
        String tid_tv = tid.getText().toString();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", getIntent().getStringExtra("token"));
        map.put("phone", phone_tv);
        map.put("tid", tid_tv);
        map.put("wid", netId);
        mq.request()
                .setParams(map)
                .setFlag("phone")
                .byPost("https://mall-api.example/?act=api&ctrl=updateUser", this);
    }

    public static boolean isMobileNO(String mobiles) {
        // Because matches needs the whole string, "13912345678" passes, "12912345678" fails on its
        // second digit and the ten-digit "1391234567" fails on length.
        String telRegex = "[1][35478]\\d{9}";// "[1]"代表第1位为数字1，"[35478]"代表第二位可以为3、5、4、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(object);
            if (flag.equals("getcode")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    T.showMessage(this, json.getString("msg"));
                }
            }
            if (flag.equals("check")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    sendPhone();
                }
            }
            if (flag.equals("phone")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    // The token is written to preferences only after the phone update succeeds,
                    // not when this screen opens.
                    SPUtils.setPrefString(this, "token", getIntent().getStringExtra("token"));
                    finish();
                }
            }
            if (flag.equals("location")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONArray jsarr = json.getJSONArray("data");
                    // An empty list keeps the previous netId and netName.
                    if (jsarr.size() != 0) {
                        JSONObject j = jsarr.getJSONObject(0);
                        netId = j.getString("WID");
                        netName = j.getString("WName");
                        mq.id(R.id.tv_net).text(netName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only a good fix updates the fields and queries the net; on error the address line shows
        // a notice and nothing is requested.
        if (error == TencentLocation.ERROR_OK) {
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            lat = location.getLatitude();
            lon = location.getLongitude();
            mq.id(R.id.tv_address).text(province + city + district);
            getLocation();
        } else {
            mq.id(R.id.tv_address).text("定位失败，请检查是否开启定位服务");
        }
        // Runs after success and failure alike, so another fix needs initView to be called again.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the screen closing before any location callback has arrived.
        mLocationManager.removeUpdates(this);
    }

    private void getLocation() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DistrictName", district);
        // Coordinates go as "lat,lon", e.g. 22.5 and 114.0 give "22.5,114.0".
        map.put("position", lat + "," + lon);
        mq.request()
                .setParams(map)
                .setFlag("location")
                .byPost("http://mall-api.example/?mod=appapi&act=register&ctrl=GetDot", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other pair of request and result codes is ignored.
        if (requestCode == 1 && resultCode == 2) {
            netName = data.getStringExtra("net");
            netId = data.getStringExtra("id");
            mq.id(R.id.tv_net).text(netName);
        } else if (requestCode == 3 && resultCode == 4) {
            // Picked coordinates arrive as floats and are widened to double; a missing extra
            // becomes 0.
            lat = data.getFloatExtra("lat", 0);
            lon = data.getFloatExtra("lon", 0);
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
            getLocation();
            mq.id(R.id.tv_address).text(data.getStringExtra("address"));
        } else if (requestCode == 3 && resultCode == 5) {
            // Result 5 drops the picked place and starts a fresh device fix.
            initView();
        }
    }
}
