/*
 * Subclass of the library's header-and-footer grid that keeps only the XML-inflation constructor,
 * so layouts can name it in this package.
 */
package com.fennonex.www.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
