/*
 * Base for fragment-hosting activities. It uses the same createActivity, initData and initView
 * order as BaseActivity, so fragments can be added after the layout is set.
 */
package com.fennonex.www.dao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFramActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set here, because initData may add fragments into a container
        // from that layout.
        createActivity(savedInstanceState);
        initData();
        initView();
    }

    public abstract void createActivity(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();
}
