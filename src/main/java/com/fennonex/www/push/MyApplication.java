/*
 * Application subclass that, when the process starts, stores the application context in a static
 * field, starts the JPush push service and begins an asynchronous init of the Baichuan trade SDK.
 * It registers the taoke parameters only in that init's success callback; a failure only logs the
 * code and message.
 */
package com.fennonex.www.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.fennonex.www.utils.L;

public class MyApplication extends Application {
	
	/**
	 * Assigned in onCreate, so getContext returns null until the application has been created; it
	 * holds the application context, not an activity.
	 */
	public static Context context;
	public static Context getContext() {
		return context;
	}
    private static final String TAG = "JPush";
    private AlibcTaokeParams alibcTaokeParams = null;
    
    @Override
    public void onCreate() {
         Log.d(TAG, "[MyApplication] onCreate");
         super.onCreate();
         context=getApplicationContext();
         JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
         JPushInterface.init(this);     		// 初始化 JPush
         
         AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
    	      @Override
    	      public void onSuccess() {
    		        L.i("初始化成功");
    		        alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");  
    		        AlibcTradeSDK.setTaokeParams(alibcTaokeParams);
    	      }

    	      @Override
    	      public void onFailure(int code, String msg) {
    		        L.i("初始化失败,错误码=" + code + " / 错误消息=" + msg);
    	      }
    	 });
    }
}
