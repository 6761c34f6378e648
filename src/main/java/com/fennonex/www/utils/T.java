/*
 * Shows short centered toasts through one static Toast that is created once and reused, so a new
 * message replaces the current one. Each call builds a new padded layout with white text. When
 * given an Activity, the work is posted to its UI thread with 14sp text; other contexts run on the
 * calling thread with 16sp text. hideToast cancels that shared toast.
 */
package com.fennonex.www.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.www.R;

public class T {
	private static Toast toast;

	public static void hideToast(){
		if(toast!=null)toast.cancel();
	}
	
	public static void showMessage(final Context context, int resId) {
		showMessage(context, context.getString(resId));
	}
	
	
	public static void showMessage(final Context context, final String text) {

		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The toast keeps the context of the first call for every later message.
					if(toast==null){
						toast = new Toast(context);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
					}
					LinearLayout layout = new LinearLayout(context);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setPadding(50, 15, 50, 15);
					layout.setBackgroundResource(R.color.half_transparent);
					layout.setGravity(Gravity.CENTER);
					TextView tv = new TextView(context);
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(context.getResources().getColor(
							android.R.color.white));
					tv.setTextSize(14);
					layout.addView(tv);
					tv.setText(text);
					toast.setView(layout);
					toast.show();
				}
			});
		} else {
			if(toast==null){
				toast = new Toast(context);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(50, 15, 50, 15);
			layout.setBackgroundResource(R.color.half_transparent);
			layout.setGravity(Gravity.CENTER);
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(context.getResources().getColor(
					android.R.color.white));
			tv.setTextSize(16);
			layout.addView(tv);
			tv.setText(text);
			toast.setView(layout);
			toast.show();
		}
	}


}
