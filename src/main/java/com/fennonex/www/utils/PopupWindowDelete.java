/*
 * Shows a delete-confirmation popup as soon as it is built. Both the cancel and ok views report to
 * the one listener passed in, so the caller tells them apart by view id and dismisses the popup
 * itself. While it is open the activity window is dimmed to alpha 0.7, and the dismiss listener
 * sets it back to 1. The activity must contain a view with id pop_main, which is the anchor.
 */
package com.fennonex.www.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fennonex.www.R;
import com.fennonex.www.network.MQuery;

/**
 * 确认删除弹窗
 */
public class PopupWindowDelete extends PopupWindow {

	private View view;
	Activity activity;
	MQuery mq;

	public PopupWindowDelete(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.activity = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_clear, null);
		mq = new MQuery(view);
		mq.id(R.id.cancel).clicked(itemsOnClick);
		mq.id(R.id.ok).clicked(itemsOnClick);
		mq.id(R.id.pop_title).text("确认删除？");
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);// 设置弹出窗体可点击
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.7f;
		context.getWindow().setAttributes(lp);
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;

			}
		});
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		// A non-null background lets touches outside the popup or back dismiss it on older
		// platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		showAtLocation((View) context.findViewById(R.id.pop_main), Gravity.CENTER, 0, 0);
	}

}
