/*
 * Builds and sends one form POST through a Volley queue shared by every instance. Callers chain
 * setParams, setFlag and optionally showDialog, then byPost; the reply reaches the listener with
 * the flag, so one listener can serve several requests. A loading dialog shows while the request
 * is open if the context is an Activity, and is dismissed before the listener runs on success or
 * failure.
 */
package com.fennonex.www.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.fennonex.www.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** 一次 POST 请求：表单参数、标记、加载框 */
public class NetAccess {

    public interface NetAccessListener {
        void onAccessComplete(boolean success, String object, VolleyError error, String flag);
    }

    /**
     * Created once on first use and shared by all instances, with its cache in a "volley" folder
     * under the app cache dir.
     */
    private static RequestQueue queue;
    private final Context context;
    /**
     * After setParams this is the caller's map itself, not a copy; getParams hands it to Volley.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String flag;
    private boolean showDialog = true;

    public NetAccess(Context context) {
        this.context = context;
    }

    /**
     * synchronized so two first calls cannot build two queues.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public NetAccess setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public NetAccess setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public NetAccess showDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public void byPost(String url, final NetAccessListener listener) {
        final ProgressDialog dialog = showDialog && context instanceof Activity
                ? ProgressDialog.show(context, null, context.getString(R.string.loading_tips)) : null;
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            dismiss(dialog);
            listener.onAccessComplete(true, response, null, flag);
        }, error -> {
            dismiss(dialog);
            listener.onAccessComplete(false, null, error, flag);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is always decoded as UTF-8, whatever charset the response headers name.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        // One try with a 15000 ms timeout and zero retries, so a slow POST fails after about 15
        // seconds instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        queue(context).add(request);
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
