/*
 * Lists messages with a local icon, title, time and text, and routes a tapped message by its type.
 * Type "3" opens the web view with the user token appended, and type "4" opens the service screen.
 * Other messages with a non-empty id fetch their detail through a signed post, and
 * onAccessComplete shows that detail in a dialog.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.enty.MyMessage;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.ui.ServiceActivity;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class MyMessageAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    private List<MyMessage> list;
    private Activity activity;

    public MyMessageAdapter(List<MyMessage> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false);
        final MyMessage m = list.get(position);
        MQuery mq = new MQuery(convertView);
        ((ImageView) convertView.findViewById(R.id.img)).setImageResource(m.getImg());
        mq.id(R.id.title_tv).text(m.getTitle());
        mq.id(R.id.time).text(m.getTime());
        mq.id(R.id.message_tv).text(m.getMsg());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at tap time, not at bind time, so it reflects the current
                // login.
                String token = Token.getToken(activity);
                // getType is dereferenced, so a message with a null type would throw here.
                if (m.getType().equals("3")) {
                    // The token is appended to web_view_url without encoding, after "&token=".
                    activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", Urls.web_view_url + "&token=" + token));
                } else if (m.getType().equals("4")) {
                    activity.startActivity(new Intent(activity, ServiceActivity.class));
                } else if (!m.getId().isEmpty()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("token", token);
                    map.put("id", m.getId());
                    map.put("sign", Sign.getSign("token" + token, "id" + m.getId()));
                    // No flag is set, because the detail request is the only one this adapter
                    // sends.
                    new NetAccess(activity).setParams(map).byPost(Urls.message_detail, MyMessageAdapter.this);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(activity, success, object, error)) {
            // The dialog shows title, then msg, a blank line and time; a missing key shows as
            // "null" through string concatenation.
            JSONObject d = JSONObject.parseObject(object).getJSONObject("data");
            new AlertDialog.Builder(activity).setTitle(d.getString("title"))
                    .setMessage(d.getString("msg") + "\n\n" + d.getString("time")).setPositiveButton(R.string.confirm, null).show();
        }
    }
}
