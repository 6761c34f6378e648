/*
 * Shows one MallReturnFragment in the layout_fragm container under a titled bar whose back button
 * closes the activity.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fennonex.www.R;
import com.fennonex.www.dao.BaseFramActivity;
import com.fennonex.www.fragment.MallReturnFragment;
import com.fennonex.www.network.MQuery;

public class MallReturnActivity extends BaseFramActivity implements View.OnClickListener {
    private MQuery mq;
    private FragmentManager fragmentManager;
    private Fragment[] fragments;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mall_return);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("商城返利");

        mq.id(R.id.back).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        // After recreation the system restores the fragment tagged "0", so adding another would
        // stack a second copy; in that case fragments stays null.
        if (fragmentManager.findFragmentByTag("0") != null) return; // restored with a recreated activity
        fragments = new Fragment[1];
        fragments[0] = new MallReturnFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.layout_fragm, fragments[0], "0");
        ft.show(fragments[0]);
        // Allowing state loss lets the commit go through even if the state has already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

    }
}
