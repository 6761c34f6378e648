/*
 * Base fragment that calls lazyLoad each time it becomes visible to the user, as reported through
 * setUserVisibleHint.
 */
package com.fennonex.www.widget;

import android.support.v4.app.Fragment;

/** 可见时才加载数据的 Fragment */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs on every switch to visible, not only the first, and may come before the fragment's
        // view exists.
        if (isVisible) lazyLoad();
    }

    protected abstract void lazyLoad();
}
