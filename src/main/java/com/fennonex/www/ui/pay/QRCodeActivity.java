/*
 * Scans QR codes with the lib_zxing CaptureFragment placed in fl_my_container and routes each
 * result by its text. A result that starts with "{" or ends with "}" goes to TransferActivity as
 * "data", one starting with "http" opens WebActivity, and anything else shows an unsupported-type
 * message; the activity closes after every decoded result. The right title button toggles the
 * flashlight, with isOpen tracking its state for the label.
 */
package com.fennonex.www.ui.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.fennonex.www.R;
import com.fennonex.www.dao.BaseFramActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.T;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QRCodeActivity extends BaseFramActivity implements View.OnClickListener {

    private MQuery mq;
    private boolean isOpen;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture);

        CaptureFragment captureFragment = new CaptureFragment();
        // Uses the app's own fragment_qr_code layout for the scanner view.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_qr_code);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    @Override
    public void initData() {

        mq=new MQuery(this);
        mq.id(R.id.title).text("扫一扫");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.right).text("打开闪光灯").clicked(this);

    }

    @Override
    public void initView() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.back:

                finish();
                break;

            case R.id.right:

                // isOpen starts false, so the first tap turns the light on and relabels the button
                // for turning it off.
                if(!isOpen)
                {
                    CodeUtils.isLightEnable(true);

                    mq.id(R.id.right).text("关闭闪光灯");
                    isOpen=true;
                }
                else
                {
                    CodeUtils.isLightEnable(false);
                    isOpen=false;
                    mq.id(R.id.right).text("打开闪光灯");
                }


                break;

        }
    }


    /**
     * Assigned when the activity object is constructed, so it is already set when createActivity
     * hands it to the fragment.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            // Either brace is enough, so a result like "abc}" also goes to TransferActivity.
            if(result.startsWith("{") || result.endsWith("}")){

                Intent intent = new Intent(QRCodeActivity.this, TransferActivity.class);
                intent.putExtra("data", result);
                startActivity(intent);

            }else if(result.startsWith("http")){

                Intent intent=new Intent(QRCodeActivity.this,WebActivity.class);
                intent.putExtra("url",result);
                startActivity(intent);

            } else{

                T.showMessage(QRCodeActivity.this, "该二维码类型不支持!");

            }
            L.i(result);
            finish();

        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode returns RESULT_OK with result_type 2 and an empty result_string to
            // whoever started this screen, then closes it.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            QRCodeActivity.this.setResult(RESULT_OK, resultIntent);
            QRCodeActivity.this.finish();
        }
    };
}
