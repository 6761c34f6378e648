/*
 * Opens an Alibaba Baichuan trade page (item detail, cart or a given URL) and prompts for login
 * through a popup when no user is logged in. Callers set fields through the chained setters, then
 * call showDetail. That call posts a footprint for the goods id, then opens either the URL page or
 * the detail page keyed by fnuoId. A paid trade or any trade failure posts the buyer's session
 * openId to the server. Network replies return to onAccessComplete and are told apart by their
 * flag string.
 */
package com.fennonex.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.android.volley.VolleyError;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.ui.LoginActivity;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

public class RequestUtils implements NetAccess.NetAccessListener {

    /**
     * Created on the first getInstance call and returned by every later call, so it keeps the
     * first Activity and any fields set earlier unless they are set again.
     */
    private static RequestUtils requestUtils;

    public static RequestUtils getInstance(Activity activity) {
        if (requestUtils == null) {
            requestUtils = new RequestUtils(activity);
        }
        return requestUtils;
    }

    private Activity activity;
    private AlibcShowParams alibcShowParams;
    private String id;
    private String fnuoId;
    private String url;
    private String yhq_price;
    private MQuery mq;
    private PopupWindow popWindow;
    private TextView pop_title;
    private ImageView close;
    private Button ok;
    private Button cancel;

    public RequestUtils(Activity activity) {
        this.activity = activity;
        mq = new MQuery(activity);
        alibcShowParams = new AlibcShowParams(OpenType.H5, false);
    }

    /**
     * Each setter returns this so calls can chain, e.g.
     * getInstance(a).setId("9").setFnuoId("123").showDetail().
     */
    public RequestUtils setId(String id) {
        this.id = id;
        return this;
    }

    public RequestUtils setFnuoId(String fnuoId) {
        this.fnuoId = fnuoId;
        return this;
    }

    public RequestUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestUtils setYhqPrice(String yhqPrice) {
        this.yhq_price = yhqPrice;
        return this;
    }

    /**
     * If not logged in, only the popup appears, and no page or footprint follows until the user
     * picks a button. If logged in, a footprint is posted when id is non-null, then a null or
     * empty url opens the detail page, e.g. url "" with fnuoId "123" opens AlibcDetailPage("123"),
     * while any other url opens that URL page.
     */
    public void showDetail() {

        if (!Token.isLogin()) {
            showPop();
        } else {
            if (id != null) {
                addfoot(id);
            }
            if (url == null || url.equals("")) {
                openBaichuan();
            } else {
                showUrl();
            }
        }

    }

    /**
     * fnuoId must be set before this runs; it is the only input to the detail page.
     */
    public void openBaichuan() {
        AlibcTrade.show(activity, new AlibcDetailPage(fnuoId), alibcShowParams, null, null, new TradeCallback());
    }

    public void showCart() {
        AlibcTrade.show(activity, new AlibcMyCartsPage(), alibcShowParams,
                null, null, new TradeCallback());

    }

    public void showUrl() {
        AlibcTrade.show(activity, new AlibcPage(url), alibcShowParams,
                null, null, new TradeCallback());
    }

    /**
     * Sends the stored token and goodsid; the reply arrives in onAccessComplete under the flag
     * "addfoot".
     */
    public void addfoot(String goodsid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        mq.request().setParams(map).setFlag("addfoot").byPost("https://shop-backend.example/?act=api&ctrl=addfootmark", this);
    }

    /**
     * Shared by the detail, cart and URL pages to handle the outcome of the trade page.
     */
    class TradeCallback implements AlibcTradeCallback {

        @Override
        public void onTradeSuccess(TradeResult tradeResult) {
            //交易成功回调
            if (tradeResult.resultType.equals(ResultType.TYPECART)) {
                //加入购物车成功的回调
            } else if (tradeResult.resultType.equals(ResultType.TYPEPAY)) {
                //支付成功的回调
                //支付结果详细信息
                L.i("" + tradeResult.payResult.paySuccessOrders + tradeResult.payResult.payFailedOrders);

                // Only a TYPEPAY result reaches here; a TYPECART result does nothing.
                sendOrder();

            }
        }

        @Override
        public void onFailure(int code, String msg) {
            //失败回调
            L.i("电商SDK出错,错误码=" + code + " / 错误消息=" + msg);

            // The order is also reported on failure, so sendOrder runs even when the trade did not
            // finish.
            sendOrder();

        }
    }

    /**
     * Builds a new login prompt on each call, dims the Activity window and shows the prompt
     * centred over R.id.pop_like, which must be in the Activity's current layout.
     */
    private void showPop() {

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pop_title = (TextView) view.findViewById(R.id.pop_title);
        ok = (Button) view.findViewById(R.id.ok);
        close = (ImageView) view.findViewById(R.id.close);
        cancel = (Button) view.findViewById(R.id.cancel);

        ok.setText("马上登录");
        cancel.setText("不登录前往");
        pop_title.setText("登录后才能获得返利，是否立即登录？");

        // Skips login and opens the URL page or detail page by the same url test as showDetail,
        // without posting a footprint.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popWindow.dismiss();

                if (url != null && !url.equals("")) {
                    showUrl();
                    L.i("url");
                } else {
                    openBaichuan();
                }
            }
        });


        // Only starts LoginActivity; nothing in this class reopens the trade page after the login.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popWindow.dismiss();

                activity.startActivity(new Intent(activity, LoginActivity.class));

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popWindow.dismiss();

            }
        });

        popWindow.setFocusable(true);

        // With 0.7 the window alpha drops below 1, so the else branch adds FLAG_DIM_BEHIND.
        float bgAlpha = 0.7f;

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        // Runs for every dismissal, whether from a button, the close icon or an outside touch, and
        // resets the window alpha to 1.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);

    }

    /**
     * Only replies flagged "addfoot" are checked; the "buy" reply from sendOrder falls through.
     */
    @Override
    public void onAccessComplete(boolean complete, String s, VolleyError volleyError, String flag) {
        //boolean complete 是否请求成功， String s 返回的结果字符串  VolleyError volleyError错误信息
        //String flag 区分多个请求的标识
        if (flag.equals("addfoot")) {
            if (NetResult.isSuccess(activity, complete, s, volleyError)) {

            }
        }
    }

    // Reports the buyer's order to the server
    private void sendOrder() {
        // Uses Token.getNewToken and the openId from the current Baichuan login session; the reply
        // is flagged "buy".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getNewToken());
        map.put("buyer_id", AlibcLogin.getInstance().getSession().openId);
        mq.request().setFlag("buy").setParams(map).byPost("https://shop-backend.example/?mod=appapi&act=tborder&ctrl=recordA", this);
    }
}
