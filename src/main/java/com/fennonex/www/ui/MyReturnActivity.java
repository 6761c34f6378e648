/*
 * Shows the order list as five pages, one per status label in TYPES, with a row of text tabs above
 * a ViewPager. Tabs and pages share indexes: a tab's tag is its index and moves the pager there,
 * and each page selection recolours the tabs through select. Each page is a MyOrderFragment that
 * receives its status label under the type key. The find-order button opens FindOrderActivity and
 * is hidden when the bind extra is "1".
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.www.R;
import com.fennonex.www.dao.BaseFramActivity;
import com.fennonex.www.fragment.MyOrderFragment;
import com.fennonex.www.network.MQuery;

public class MyReturnActivity extends BaseFramActivity implements View.OnClickListener {
    /**
     * Order matters: a label's index is both its tab tag and its pager position.
     */
    private static final String[] TYPES = {"全部", "未付款", "等待发货", "等待收货", "等待评价"};
    private MQuery mq;
    private LinearLayout tabs;
    private ViewPager pager;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_return);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("我的订单");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.find_order).clicked(this).visibility("1".equals(getIntent().getStringExtra("bind")) ? View.GONE : View.VISIBLE);
        tabs = (LinearLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initView() {
        for (int i = 0; i < TYPES.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TYPES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 splits the row evenly, so each of the five tabs takes a
            // fifth.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // FragmentPagerAdapter calls getItem only for a page the fragment manager does not already
        // hold, so the arguments go on each new fragment here.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("type", TYPES[position]);
                Fragment fragment = new MyOrderFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Setting the adapter shows page 0 without a page-selected callback, so tab 0 is coloured
        // here by hand.
        select(0);
    }

    private void select(int position) {
        // The selected tab turns red and every other tab gets the title colour. For example,
        // position 2 makes the third tab red.
        for (int i = 0; i < tabs.getChildCount(); i++)
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.red : R.color.title_color));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.find_order) {
            startActivity(new Intent(this, FindOrderActivity.class));
        } else {
            // Only the tabs reach this branch, and each tab's Integer tag holds its index.
            pager.setCurrentItem((Integer) v.getTag());
        }
    }
}
