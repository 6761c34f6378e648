/*
 * Hosts three tab fragments in one container and switches between them from a radio group. It also
 * passes every touch event to registered listeners before normal dispatch. The base class calls
 * createActivity, initData and initView in that order. So the layout exists before fragments are
 * added, and the tab listener is attached only after the fragments array is filled.
 */
package com.fennonex.www;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.fennonex.www.dao.BaseFramActivity;
import com.fennonex.www.fragment.HomeFragment;
import com.fennonex.www.fragment.MeFragment;
import com.fennonex.www.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFramActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Listeners are only added, never removed, and are called in registration order.
     */
    private List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();
    private Fragment[] fragments;

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener l) {
        onTouchListeners.add(l);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event first, but its return value is ignored, so a listener
        // cannot consume or block the event.
        for (MyOnTouchListener l : onTouchListeners) {
            l.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        fragments = new Fragment[]{new HomeFragment(), new SearchFragment(), new MeFragment()};
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Fragments are tagged "tab0" to "tab2". After the activity is recreated, the fragment
            // manager may already hold them, and reusing them avoids adding duplicates to
            // main_content.
            Fragment kept = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (kept != null) {
                fragments[i] = kept;
                continue;
            }
            t.add(R.id.main_content, fragments[i], "tab" + i);
            // Only tab 0 starts visible; reused fragments keep whatever visibility they were
            // restored with.
            if (i > 0) t.hide(fragments[i]);
        }
        t.commit();
    }

    @Override
    public void initView() {
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to an index: tab_classify gives 1, tab_me gives 2, and any
        // other id gives 0. For example, tab_me shows fragments[2] and hides 0 and 1.
        int tab = checkedId == R.id.tab_classify ? 1 : checkedId == R.id.tab_me ? 2 : 0;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab) t.show(fragments[i]);
            else t.hide(fragments[i]);
        }
        t.commit();
    }
}
