/*
 * Acts only on JPush's message-received broadcast and passes its message text to DialogActivity as
 * the "data" extra; any other action does nothing.
 */
package com.fennonex.www.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennonex.www.ui.pay.DialogActivity;

import cn.jpush.android.api.JPushInterface;

/** JPush custom message (a payment received): shows it in DialogActivity. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent i = new Intent(context, DialogActivity.class);
            i.putExtra("data", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            // A receiver's context is not an Activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
