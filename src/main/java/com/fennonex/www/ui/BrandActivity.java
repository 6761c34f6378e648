package com.fennonex.www.ui;

import android.os.Bundle;

import com.fennonex.www.dao.BaseActivity;

public class BrandActivity extends BaseActivity {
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
