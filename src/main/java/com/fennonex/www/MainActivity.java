package com.fennonex.www;

import android.os.Bundle;
import android.view.MotionEvent;

import com.fennonex.www.dao.BaseFramActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFramActivity {
    private List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener l) {
        onTouchListeners.add(l);
    }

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
