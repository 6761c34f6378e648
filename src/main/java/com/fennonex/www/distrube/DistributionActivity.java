package com.fennonex.www.distrube;

import android.os.Bundle;

import com.fennonex.www.dao.BaseActivity;

public class DistributionActivity extends BaseActivity {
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
