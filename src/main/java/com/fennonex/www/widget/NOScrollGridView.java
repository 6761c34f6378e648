/*
 * GridView that asks for the height of all its rows, so it can sit inside a scrolling parent.
 */
package com.fennonex.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 按全部内容高度测量、自身不滚动的 GridView */
public class NOScrollGridView extends GridView {

    public NOScrollGridView(Context context) {
        super(context);
    }

    public NOScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in its top two bits, so the size must fit in 30 bits.
        // MAX_VALUE >> 2 is 536,870,911, large enough that AT_MOST lets the grid take the full
        // height of its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
