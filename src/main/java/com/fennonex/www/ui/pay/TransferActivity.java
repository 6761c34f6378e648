/*
 * Runs a transfer-to-store screen: the "data" intent extra is parsed as JSON, and its data.store
 * object supplies the store id, logo, name and whether the amount is fixed. A fixed amount is
 * shown as-is; otherwise the user types one, and a TextWatcher cleans the input. Each accepted
 * change, or the fixed amount at start, is posted by getData with flag "get", and the reply's jf
 * value fills the integral view. The OK button opens a confirmation popup whose yes button calls
 * pay with flag "pay". A successful pay reply opens PaySucessActivity and closes this screen.
 */
package com.fennonex.www.ui.pay;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.Map;

public class TransferActivity extends BaseActivity implements View.OnClickListener,
		NetAccess.NetAccessListener {

	private ImageView img;
	private TextView fixedMoney;
	private EditText moneyInput;
	private TextView cancel;
	private TextView ok;
	private PopupWindow popWindow;
	private String data;
	private MQuery mq;
	/**
	 * Store id sent by pay; null means the scanned data could not be used and the screen closes.
	 */
	private String id;
	private String name;
	/**
	 * Chooses where every request and the success screen read the amount from: the fixed money
	 * view when true, the input field when false.
	 */
	private boolean isSetMoney;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("转账");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		img = (ImageView) findViewById(R.id.img);
		data = getIntent().getStringExtra("data");
		fixedMoney = (TextView) findViewById(R.id.money);
		moneyInput = (EditText) findViewById(R.id.money_two);
		// Any missing level throws and is caught, so bad data ends with id null. For example, a
		// store without is_setMoney makes getString return null, and the equals call then throws.
		try {
			JSONObject store = JSONObject.parseObject(data)
					.getJSONObject("data").getJSONObject("store");
			id = store.getString("id");
			Glide.with(this).load(store.getString("logo")).dontAnimate()
					.into(img);
			name = store.getString("storename");
			mq.id(R.id.name).text("向\"" + name + "\"转账");
			if (store.getString("is_setMoney").equals("1")) {
				mq.id(R.id.money).text(store.getString("money"));
				isSetMoney = true;
				mq.id(R.id.one).visibility(View.VISIBLE);
				mq.id(R.id.two).visibility(View.GONE);
				// A fixed amount never fires the TextWatcher, so jf is fetched once here.
				getData();
			} else {
				isSetMoney = false;
				mq.id(R.id.one).visibility(View.GONE);
				mq.id(R.id.two).visibility(View.VISIBLE);
			}
		} catch (Exception e) {
			id = null;
		}
		// Reached both after a parse failure and when store has no "id" key.
		if (id == null) {
			T.showMessage(this, "该二维码类型不支持!");
			finish();
		}
	}

	@Override
	public void initView() {
		moneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field runs this watcher again with empty text, which changes
				// nothing.
				if (s.toString().startsWith(".")) {
					moneyInput.setText("");
					return;
				}
				// at most two decimal places
				if (s.toString().contains(".")) {
					// Digits after the dot are the length minus one minus the dot index. For
					// "12.345" that is 6-1-2=3, which is over 2, so the text is cut to "12.34" and
					// the cursor moved to its end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						moneyInput.setText(s);
						moneyInput.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					moneyInput.setText(s);
					moneyInput.setSelection(2);
				}

				// Rejects every value with a leading zero, including "0.5", so typed amounts start
				// at 1; "10" passes.
				if (s.toString().startsWith("0")) {
					moneyInput.setText("");
					T.showMessage(TransferActivity.this, "最低金额1元");
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Each other change sends a new "get" request with the current text.
				if (!s.toString().equals("0") && !s.toString().equals("")&& !s.toString().equals(".")) {
					getData();
				}
				
				if (s.toString().equals("")) {
					mq.id(R.id.integral).text("");
				}

				
			}
		});
	}

	/**
	 * The "get" flag routes the reply to the jf branch of onAccessComplete.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getNewToken());
		if (isSetMoney) {
			map.put("money", fixedMoney.getText().toString());
		} else {
			map.put("money", moneyInput.getText().toString());
		}
		mq.request().setParams(map).setFlag("get")
				.byPost("https://shop.example/?mod=qp&act=sfk&ctrl=dhje", this);
	}

	/**
	 * Unlike getData it also sends the store id and type "1", and shows a loading dialog while the
	 * request runs.
	 */
	private void pay() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getNewToken());
		map.put("id", id);
		if (isSetMoney) {
			map.put("money", fixedMoney.getText().toString());
		} else {
			map.put("money", moneyInput.getText().toString());
		}
		map.put("type", "1");
		mq.request().setParams(map).setFlag("pay").showDialog(true)
				.byPost("https://shop.example/?mod=qp&act=sfk&ctrl=zz", this);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Short-circuiting means NetResult.isSuccess is only evaluated for the matching flag.
		if (flag.equals("get") && NetResult.isSuccess(this, success, object, error)) {
			// This local data hides the field of the same name.
			JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
			mq.id(R.id.integral).text(data.getString("jf"));
		}
		if (flag.equals("pay") && NetResult.isSuccess(this, success, object, error)) {
			Intent intent = new Intent(this, PaySucessActivity.class);
			if (isSetMoney) {
				intent.putExtra("money", fixedMoney.getText().toString());
			} else {
				intent.putExtra("money", moneyInput.getText().toString());
			}
			intent.putExtra("name", "收款方" + name);
			// Uses whatever the last "get" reply wrote, which is empty if none arrived.
			intent.putExtra("integral", "已" + mq.id(R.id.integral).getText().toString());
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// A fixed amount always opens the popup; a typed amount must not be "0" or empty.
			if (isSetMoney) {
				showPop();
			} else {
				if (moneyInput.getText().toString().equals("0")
						|| moneyInput.getText().toString().equals("") ) {
					return;
				}
				showPop();
			}
			break;
		case R.id.back:
			finish();
			break;
		// The no and yes cases come from the popup views wired in showPop, so popWindow is set by
		// then.
		case R.id.no:
			popWindow.dismiss();
			break;
		case R.id.yes:
			popWindow.dismiss();
			pay();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new popup on each call, dims the activity window to alpha 0.7, and restores alpha 1
	 * when the popup is dismissed.
	 */
	private void showPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_pay,
				null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		cancel = (TextView) view
				.findViewById(R.id.no);
		ok = (TextView) view.findViewById(R.id.yes);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// A non-null background lets the popup close on outside touches on older platform
		// versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		// Needs a view with id pop_main in this activity's layout as the anchor.
		popWindow.showAtLocation((View) findViewById(R.id.pop_main), Gravity.CENTER, 0, 0);
	}
}
