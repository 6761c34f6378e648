/*
 * Gate that each onAccessComplete shown here runs on a reply before reading its data.
 */
package com.fennonex.www.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.utils.T;

public class NetResult {
    /** 请求成功且 success 为 "1" 时返回 true，否则提示 msg（或网络错误）并返回 false */
    public static boolean isSuccess(Context context, boolean success, String object, VolleyError error) {
        JSONObject json = null;
        // A parse failure and a failed request both leave json null, so both show the server-error
        // message.
        try {
            if (success) json = JSON.parseObject(object);
        } catch (Exception ignored) {
        }
        if (json == null) {
            T.showMessage(context, R.string.serverError);
            return false;
        }
        if ("1".equals(json.getString("success"))) return true;
        // With no msg the call fails without any message to the user.
        if (json.getString("msg") != null) T.showMessage(context, json.getString("msg"));
        return false;
    }
}
