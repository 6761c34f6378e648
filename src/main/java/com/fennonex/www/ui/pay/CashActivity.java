package com.fennonex.www.ui.pay;

import android.os.Bundle;

import com.fennonex.www.dao.BaseActivity;

public class CashActivity extends BaseActivity {
    @Override
    public void createActivity(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }
}
