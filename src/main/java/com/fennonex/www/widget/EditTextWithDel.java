/*
 * EditText that shows a clear icon on its right while it holds text. Lifting a touch over the icon
 * empties the field, and the emptied field then hides the icon through onTextChanged.
 */
package com.fennonex.www.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fennonex.www.R;

/** 有内容时右侧显示删除图标，点击图标清空 */
public class EditTextWithDel extends EditText {
    private Drawable del;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        del = context.getResources().getDrawable(R.drawable.edit_delete, null);
        // setCompoundDrawables uses the drawable's own bounds, so without these bounds the icon
        // would draw at zero size.
        del.setBounds(0, 0, del.getIntrinsicWidth(), del.getIntrinsicHeight());
        showDel();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        showDel();
    }

    private void showDel() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables. del can be null here because onTextChanged may
        // run from the superclass constructor before del is assigned.
        setCompoundDrawables(d[0], d[1], del != null && length() > 0 ? del : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon's width, so with width 600 and a total right
        // padding of 80, any x above 520 is on the icon. The identity check ignores that area
        // while the field is empty.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == del
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            // The touch is consumed so TextView does not also handle it as a cursor tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
