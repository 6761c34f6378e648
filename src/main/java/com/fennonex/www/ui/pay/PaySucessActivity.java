/*
 * Confirmation screen after a payment: shows the "name", "money" and "integral" intent extras,
 * with the amount prefixed by the price string, and closes when either ok or back is pressed.
 */
package com.fennonex.www.ui.pay;

import android.os.Bundle;
import android.view.View;

import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;

public class PaySucessActivity extends BaseActivity implements View.OnClickListener {

    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public void initData() {

        mq=new MQuery(this);
        mq.id(R.id.title).text("支付成功");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ok).clicked(this);
        mq.id(R.id.name).text(getIntent().getStringExtra("name"));
        // The price resource text is placed before the amount, as in DialogActivity and
        // CashHisAdapter.
        mq.id(R.id.money).text(getResources().getString(R.string.price)+getIntent().getStringExtra("money"));
        mq.id(R.id.integral).text(getIntent().getStringExtra("integral"));

    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.ok:

                finish();
                break;

            case R.id.back:

                finish();
                break;

        }
    }


}
