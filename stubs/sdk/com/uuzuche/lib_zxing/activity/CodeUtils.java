// Stand-in for the zxing scanner library: fragment arguments, analyse callback, torch flag (no device).
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {
    static final String LAYOUT_ID = "layout_id";
    private static boolean lightOn;

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    public static void setFragmentArgs(CaptureFragment fragment, int layoutId) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    /**
     * This only stores the flag, whereas the library switches the camera's torch.
     */
    public static void isLightEnable(boolean enable) {
        lightOn = enable;
    }

    public static boolean isLightOn() {
        return lightOn;
    }
}
