/*
 * Hosts a web page named by the "url" extra, with a title bar, back, close and share buttons, a
 * loading overlay and a thin strip whose width follows load progress. onCreate reads the extras,
 * findViews binds the views, configures the web view and also passes it with its clients to
 * AlibcTrade.show as an H5 page. setListener then wires the buttons, the url is loaded and
 * getStatusHeight records the screen width. Several static Handler subclasses hold a weak
 * reference to the activity and change views according to msg.what. The back key and back button
 * step through web history while possible and close the activity otherwise.
 */
package com.fennonex.www.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.utils.T;
import com.fennonex.www.widget.AdvancedWebView;

import java.lang.ref.WeakReference;

public class WebActivity extends Activity implements	NetAccess.NetAccessListener {
	private AdvancedWebView mainWeb;
	private TextView wait_tips, WebTitleTxt;
	private ImageButton webBack, webClose, webShare;
	private View webLoadJd;
	private RelativeLayout WebLoad;
	/**
	 * Screen width in pixels, set by getStatusHeight at the end of onCreate; the progress strip
	 * width is this value scaled by load percent.
	 */
	private int windowWidth = 0;
	private String urlVal;
	/**
	 * Checked together with canGoBack by both the back key and the back button; when false, back
	 * closes the activity even if the page has history.
	 */
	private boolean goBackEnabled=true;
	private MQuery mq;

	/**
	 * what 1 shows msg.obj as a toast and closes the activity; the weak reference lets the handler
	 * skip work once the activity has been collected.
	 */
	private static class WebHandler extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public WebHandler(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case 1:
					String tips = msg.obj.toString();
					T.showMessage(activity, tips);
					activity.finish();
					activity.onDestroy();
					break;
				default:
					break;
				}
			}
		}
	}

	private final showShare shareHandler = new showShare(this);

	/**
	 * what 1 swaps the back button for the share button; what 2 restores the back button and hides
	 * share.
	 */
	private static class showShare extends Handler {

		private final WeakReference<WebActivity> mActivity;

		public showShare(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			switch (msg.what) {
			case 1:
				activity.webBack.setVisibility(View.GONE);
				activity.webShare.setVisibility(View.VISIBLE);
				break;
			case 2:
				activity.webBack.setVisibility(View.VISIBLE);
				activity.webShare.setVisibility(View.GONE);
				break;
			}
		}
	};

	private final showLoad showWebLoadHandler = new showLoad(this);

	/**
	 * what 1 puts msg.obj into the loading tip and shows the overlay; what 2 hides the overlay.
	 */
	private static class showLoad extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public showLoad(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			switch (msg.what) {
			case 1:
				String tips = msg.obj.toString();
				activity.wait_tips.setText(tips);
				activity.WebLoad.setVisibility(View.VISIBLE);
				break;
			case 2:
				activity.WebLoad.setVisibility(View.GONE);
				break;
			}
		}
	};

	private final MyHandler showLoadHandler = new MyHandler(this);

	/**
	 * Toggles the progress strip: what 1 shows it, and what 2 and 3 both hide it.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<WebActivity> mActivity;

		public MyHandler(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case 1:
					activity.webLoadJd.setVisibility(View.VISIBLE);
					break;
				case 2:
					activity.webLoadJd.setVisibility(View.GONE);
					break;
				case 3:
					activity.webLoadJd.setVisibility(View.GONE);
					break;
				}
			}
		}
	};

	private final webViewClean webViewCleanHandler = new webViewClean(this);

	/**
	 * Clears the web view's back history on any message, whatever its what value.
	 */
	private static class webViewClean extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public webViewClean(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			activity.mainWeb.clearHistory();
		}
	};


	private final showMsg showMsgHandler = new showMsg(this);

	/**
	 * Shows msg.obj, which must be a String, as a toast.
	 */
	private static class showMsg extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public showMsg(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			String title = (String) msg.obj;
			T.showMessage(activity, title);
		}
	}
	private final changeTitle changeTitleHandler = new changeTitle(this);

	/**
	 * Sets the title bar text from msg.obj, which must be a String.
	 */
	private static class changeTitle extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public changeTitle(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			String title = (String) msg.obj;
			activity.WebTitleTxt.setText(title);
		}
	}

	/**
	 * findViews must run before setListener and loadUrl because both use the views and clients it
	 * sets up; the title from the intent shows until onReceivedTitle replaces it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_web);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent it = getIntent();
		urlVal = it.getStringExtra("url");
		this.findViews();
		this.setListener();
		mq=new MQuery(this);
		String title = it.getStringExtra("title");
		this.WebTitleTxt.setText(title);
		this.mainWeb.loadUrl(urlVal);
		this.getStatusHeight(this);
	}

	/**
	 * Attached to the loading overlay so it becomes clickable and taps on it are used up instead
	 * of reaching the page beneath.
	 */
	private View.OnClickListener loadNull = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Geolocation is off, mixed content and first- and third-party cookies are allowed, and
	 * JavaScript is on; the same two client objects go to both the web view and AlibcTrade.show.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void findViews() {
		this.wait_tips = (TextView) this.findViewById(R.id.loadtips);
		this.webLoadJd = findViewById(R.id.webLoadJd);
		this.WebLoad = (RelativeLayout) this.findViewById(R.id.WebLoad);
		this.webBack = (ImageButton) this.findViewById(R.id.webBack);
		this.webShare = (ImageButton) this.findViewById(R.id.webShare);
		this.webClose = (ImageButton) this.findViewById(R.id.webClose);
		this.WebTitleTxt = (TextView) this.findViewById(R.id.WebTitleTxt);
		this.mainWeb = (AdvancedWebView) this.findViewById(R.id.main_web);
		this.mainWeb.setGeolocationEnabled(false);
		this.mainWeb.setMixedContentAllowed(true);
		this.mainWeb.setCookiesEnabled(true);
		this.mainWeb.setThirdPartyCookiesEnabled(true);
		this.mainWeb.getSettings().setJavaScriptEnabled(true);
		MyWebClient myWebClient = new MyWebClient();
		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		this.mainWeb.setWebViewClient(myWebClient);
		this.mainWeb.setWebChromeClient(myWebChromeClient);
		// Page script reaches androidJs through the global name AndroidWebView, e.g.
		// AndroidWebView.showInfoFromJs(id, url).
		this.mainWeb.addJavascriptInterface(new androidJs(), "AndroidWebView");
		AlibcTrade.show(this, mainWeb, myWebClient, myWebChromeClient,
                new AlibcPage(urlVal), new AlibcShowParams(OpenType.H5, false),
                null, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
	}

	/**
	 * The width for the progress strip is always recorded. Status bar height comes from the top of
	 * the visible frame, and only when that is 0 does the reflective lookup run; any failure there
	 * is printed and the height stays 0.
	 */
	public void getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.windowWidth = dm.widthPixels;

		if (statusBarHeight == 0) {
			try {
				// Reads the status_bar_height field of the internal dimen class as a resource id,
				// then resolves that id to a pixel size.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				int x = Integer.parseInt(c.getField("status_bar_height").get(o)
						.toString());
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(x);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	public class androidJs {
		/**
		 * 京东 淘宝详情
		 * @param fnuo_id
		 * @param taobao_url
		 */
		@JavascriptInterface
		public void showInfoFromJs(String fnuo_id, String taobao_url) {
			// The id and url come straight from page script and are handed unchanged to
			// RequestUtils, which shows the detail.
			new RequestUtils(WebActivity.this).setUrl(taobao_url)
					.setFnuoId(fnuo_id).showDetail();
		}
	}

	// 接收返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true in both branches stops the default back handling, so back either steps
		// through history or closes here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.mainWeb.canGoBack() && goBackEnabled) {
				this.mainWeb.goBack();
			} else {
				this.finish();
				this.onDestroy();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer via ACTION_VIEW and are not loaded. http and https return
			// false so the web view loads them itself. Any other scheme returns true and is
			// dropped, e.g. a mailto: link does nothing.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				WebActivity.this.startActivity(intent);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Hides the overlay as soon as a page starts, so progress shows only through the
			// strip.
			WebLoad.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failed page with an empty document before showing the dialog;
			// confirming the dialog closes the activity.
			view.loadData("", "text/html", "UTF-8");
			errorDialog(getText(R.string.point_out).toString(), getText(
					R.string.serverError).toString());
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WebLoad.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}
	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The label shows the loading tip plus the percent. The strip width is windowWidth *
			// progress / 100, multiplied first so integer division keeps precision, e.g. 1080 px
			// at 40 gives 432 px. At 100 the width drops to 0 so the strip vanishes. Both branches
			// keep the overlay hidden.
			wait_tips.setText(getText(R.string.loading_tips).toString()
					+ newProgress + "%");
			if (newProgress == 100) {
				WebLoad.setVisibility(View.GONE);
				ViewGroup.LayoutParams pp = webLoadJd.getLayoutParams();
				pp.width = 0;
				webLoadJd.setLayoutParams(pp);
			} else {
				WebLoad.setVisibility(View.GONE);
				ViewGroup.LayoutParams pp = webLoadJd.getLayoutParams();
				pp.width = (windowWidth * newProgress) / 100;
				webLoadJd.setLayoutParams(pp);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page's own title replaces the one passed in the intent.
			WebTitleTxt.setText(title);
		}
	}

	/**
	 * Behaves the same as the back key: it goes back in web history when allowed and otherwise
	 * closes.
	 */
	private View.OnClickListener webBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mainWeb.canGoBack() && goBackEnabled) {
				mainWeb.goBack();
			} else {
				WebActivity.this.finish();
				WebActivity.this.onDestroy();
			}

		}
	};

	/**
	 * Closes the activity whatever history the web view holds.
	 */
	private View.OnClickListener webCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WebActivity.this.finish();
			WebActivity.this.onDestroy();
		}
	};


	private void setListener() {
		this.webBack.setOnClickListener(webBackListener);
		this.webClose.setOnClickListener(webCloseListener);
		this.WebLoad.setOnClickListener(loadNull);
	}

	/**
	 * The dialog's only button closes the activity, so a load error always ends this screen once
	 * confirmed.
	 */
	protected void errorDialog(String title, String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setMessage(message);
		alertBuilder.setTitle(title);
		alertBuilder.setNegativeButton(getText(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						WebActivity.this.finish();
						WebActivity.this.onDestroy();
					}
				});
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}

	@Override
	public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flag) {
		
	}
}
