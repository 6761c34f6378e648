/*
 * Lets the user win a product by shaking the phone or tapping a button, and shows how many tries
 * are left today. initView asks the server for the remaining count. An accelerometer reading over
 * a threshold, or a button tap, sends one shake request at a time, guarded by the shaking flag. A
 * successful shake reply fills the goods card, stores the product for its click handler and asks
 * for the count again. The sensor listener is added in onResume and removed in onPause, so shakes
 * are detected only while this screen is in front.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

/** 摇一摇：摇手机或点按钮（shake）赢商品，显示剩余次数（shakemessage） */
public class ShakeActivity extends BaseActivity implements NetAccess.NetAccessListener, SensorEventListener, View.OnClickListener {
    private MQuery mq;
    private SensorManager sensorManager;
    /**
     * Last product won. Only a successful shake reply sets it, and the goods card's click handler
     * reads it.
     */
    private JSONObject goods;
    /**
     * True from sending a shake request until its reply arrives, success or not, so a burst of
     * sensor events during one shake sends a single request.
     */
    private boolean shaking;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shake);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void initData() {
        // post uses mq, so initData has to run before initView sends the first request.
        mq = new MQuery(this);
        mq.id(R.id.title).text("摇一摇");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.shake_btn).clicked(this);
        mq.id(R.id.shake_his).clicked(this);
        mq.id(R.id.shake_goods).clicked(this);
    }

    @Override
    public void initView() {
        post(Urls.shakemessage, "count");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device without an accelerometer gets no listener; the shake button still works.
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the screen is hidden, so no shake request is sent from the
        // background.
        sensorManager.unregisterListener(this);
    }

    private void post(String url, String flag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        // Sign receives one string here, so the signature is the MD5 of "token" followed by the
        // token value.
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        // Only shake requests show a progress dialog, and the count refresh runs silently. The
        // flag tells onAccessComplete which reply it is handling.
        mq.request().setParams(map).setFlag(flag).showDialog(flag.equals("shake")).byPost(url, this);
    }

    private void shake() {
        if (shaking) return;
        shaking = true;
        post(Urls.shake, "shake");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // Gravity alone gives about 9.8 m/s² on one axis, so a phone at rest never passes 17. A
        // reading of 18 on any single axis counts as a shake.
        if (Math.abs(v[0]) > 17 || Math.abs(v[1]) > 17 || Math.abs(v[2]) > 17) shake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shake_btn:
                shake();
                break;
            case R.id.shake_his:
                startActivity(new Intent(this, ShakeHisActivity.class));
                break;
            case R.id.shake_goods:
                // The goods card is made visible only after a shake reply has set goods, which
                // this branch reads.
                new RequestUtils(this).setId(goods.getString("id")).setUrl(goods.getString("highcommission_wap_url"))
                        .setFnuoId(goods.getString("fnuo_id")).showDetail();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // Cleared before the success check, so a failed or errored request still lets the next
        // shake through.
        if (flag.equals("shake")) shaking = false;
        if (!NetResult.isSuccess(this, success, object, error)) return;
        JSONObject data = JSON.parseObject(object).getJSONObject("data");
        if (flag.equals("count")) {
            mq.id(R.id.count).text("今天还有" + data.getString("count") + "次机会");
            return;
        }
        // Any successful reply whose flag is not "count" is a shake result.
        goods = data;
        mq.id(R.id.shake_goods).visibility(View.VISIBLE);
        mq.id(R.id.img).image(goods.getString("goods_img"));
        mq.id(R.id.goods_title).text(goods.getString("goods_title"));
        mq.id(R.id.price).text("¥" + goods.getString("goods_price"));
        mq.id(R.id.time).text("返" + goods.getString("returnfb") + "积分");
        // Refreshes the remaining count, since a shake uses one chance.
        post(Urls.shakemessage, "count");
    }
}
