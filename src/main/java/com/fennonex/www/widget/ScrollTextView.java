/*
 * TextView whose next() slides it up from one view height below into place over 500 ms. Callers
 * set the new text themselves.
 */
package com.fennonex.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/** 换下一条文字时自下而上滚入 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void next() {
        // Before layout getHeight() is 0, so the animation moves nothing.
        TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
        anim.setDuration(500);
        startAnimation(anim);
    }
}
