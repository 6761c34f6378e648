/*
 * Base for fragments that build their view in createView and then run initData and initView in
 * that order once the view exists.
 */
package com.fennonex.www.dao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned becomes the fragment's root and is what onViewCreated then receives.
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run each time the view is created. A fragment whose view is destroyed and rebuilt
        // therefore runs initData and initView again on the same instance.
        initData();
        initView();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();
}
