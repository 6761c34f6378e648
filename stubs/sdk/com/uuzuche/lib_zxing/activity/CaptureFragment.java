// Stand-in for the zxing scanner library: no camera; shows the given layout and decodes frames handed to decode().
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        this.callback = callback;
    }

    /**
     * With no camera here, frames are decoded only when a caller hands in a bitmap, whereas the
     * library scans camera preview frames on its own.
     */
    public void decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            String text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            callback.onAnalyzeSuccess(bitmap, text);
        } catch (ReaderException e) {
            callback.onAnalyzeFailed();
        }
    }
}
