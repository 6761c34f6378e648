// Stand-in for the Umeng social SDK: sign-in answers cancel unless a test has set the platform's data.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> platformData = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public static void setPlatformData(SHARE_MEDIA platform, Map<String, String> data) {
        platformData.put(platform, data);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    /**
     * This answers at once with a copy of the set data, or cancels, whereas the Umeng SDK first
     * sends the user to the platform's sign-in.
     */
    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        Map<String, String> data = platformData.get(platform);
        if (data == null) {
            listener.onCancel(platform, action);
        } else {
            listener.onComplete(platform, action, new HashMap<>(data));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
