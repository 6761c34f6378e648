/*
 * Builds the message-center list from a chain of requests. If no token is stored, the user is sent
 * to login and no request is made. Otherwise the system-notice request (type "2") is sent first,
 * and its response, success or not, triggers the personal-message request (type "1"). The "my"
 * response adds the personal row and two fixed rows, attaches the adapter, and then asks for user
 * info. The user-info response stores the bind flag in the static field. Because each request is
 * sent from the previous response, rows always appear in the same order.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.MyMessageAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.enty.MyMessage;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends BaseActivity implements NetAccess.NetAccessListener {

    private MQuery mq;
    /**
     * Appended in response order and never cleared: system notice, the personal message row (only
     * when that request succeeded), then the assistant and service rows.
     */
    private List<MyMessage> list = new ArrayList<MyMessage>();
    private MyMessageAdapter adapter;
    /**
     * Static, so it is shared by every instance and outlives the activity. It stays null until a
     * user-info request succeeds.
     */
    public static String bind;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("消息中心");
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With an empty token, the screen goes to login and closes without sending any request.
        if (Token.getToken(this).equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Starting with "2" puts the system row ahead of the personal row, because the "sys"
            // handler sends the "1" request.
            getData("2");
        }
    }

    @Override
    public void initView() {

    }

    private void getData(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("token", Token.getToken(this));
        // The sign is built from the same key+value pairs that are sent as parameters.
        map.put("sign", Sign.getSign("type"+type,"token"+Token.getToken(this)));
        // Only "1" maps to the "my" flag; any other type, "2" included, is tagged "sys" and
        // handled as system notices.
        if (type.equals("1")) {
            mq.request().setParams(map).setFlag("my").byPost("http://shop.example/?act=api&ctrl=getMsg", MessageActivity.this);
        } else {
            mq.request().setParams(map).setFlag("sys").byPost("http://shop.example/?act=api&ctrl=getMsg", MessageActivity.this);
        }
    }

    private void getInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPUtils.getPrefString(this, "token", ""));
        map.put("sign", Sign.getSign("token"+SPUtils.getPrefString(this, "token", "")));
        mq.request().setParams(map).setFlag("get").byPost("http://shop.example/?act=api&ctrl=getUserInfo", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // The body is parsed once, before the flag checks, and reused by all three branches.
        JSONObject json = JSONObject.parseObject(object);
        if (flag.equals("my")) {
            if (NetResult.isSuccess(MessageActivity.this, success, object, error)) {
                JSONArray jsarr = json.getJSONArray("data");
                // Only the first array element is shown. A non-empty array gives the latest
                // message with last argument "1"; an empty one gives a placeholder row with "2".
                if (jsarr.size() != 0) {
                    JSONObject data = jsarr.getJSONObject(0);
                    list.add(new MyMessage(R.drawable.m2, data.getString("title"), data.getString("time"), data.getString("msg"), data.getString("id"), "1"));
                }else{
                    list.add(new MyMessage(R.drawable.m2, "我的消息", "", "专属权益、积分提醒等在这里查看哦~", "", "2"));
                }
            }
            // These two rows are added even when the "my" request failed, so the list always has
            // at least them.
            list.add(new MyMessage(R.drawable.assistant, "返利助手", "", "订单返利信息在这里查看哦~", "", "3"));
            list.add(new MyMessage(R.drawable.service, "客服中心", "", "有任何问题点我为您服务哦~", "", "4"));
            // The adapter is created only here, after both message requests have returned, so the
            // list appears once with every row.
            adapter = new MyMessageAdapter(list, this);
            mq.id(R.id.message_list).adapter(adapter);
            // User info is requested only after the list is shown, which ends the request chain.
            getInfo();
        }
        if (flag.equals("sys")) {
            if (NetResult.isSuccess(MessageActivity.this, success, object, error)) {
                JSONArray jsarr = json.getJSONArray("data");
                if (jsarr.size() != 0) {
                    JSONObject data = jsarr.getJSONObject(0);
                    list.add(new MyMessage(R.drawable.m1, data.getString("title"), data.getString("time"), data.getString("msg"), data.getString("id"), "2"));
                    getData("1");
                }else{
                    list.add(new MyMessage(R.drawable.m1, "系统通知", "", "暂时无消息", "", "2"));
                    getData("1");
                }
            } else {
                // A failed system request still moves on to type "1", so the screen appears
                // without a system row.
                getData("1");
            }
        }
        if (flag.equals("get")) {
            if (NetResult.isSuccess(MessageActivity.this, success, object, error)) {
                // Reads data.is_bindordernum from the user-info response into the static field.
                bind = json.getJSONObject("data").getString("is_bindordernum");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
