/*
 * Base for plain activities. Its onCreate runs createActivity, initData and initView in that
 * order, so subclasses set their content view before the other two look up views.
 */
package com.fennonex.www.dao;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass must call setContentView here, or view lookups in initData and initView find
        // nothing.
        createActivity(savedInstanceState);
        initData();
        initView();
    }

    public abstract void createActivity(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();
}
