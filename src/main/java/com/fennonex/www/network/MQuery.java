/*
 * Keeps one current view, chosen by id, and chains calls on it. It works on an Activity or on a
 * root view; id(int) searches the root when there is one, else the activity. Each setter acts only
 * when the current view has the needed type and returns this anyway, so a wrong id is skipped
 * silently.
 */
package com.fennonex.www.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennonex.www.R;

/** 按 id 选中一个 View 并链式设置它 */
public class MQuery {
    private final Context context;
    private final Activity activity;
    private final View root;
    /**
     * The current selection; every call after id() acts on it until the next id(), and it is null
     * if findViewById found nothing.
     */
    private View view;

    public MQuery(Activity activity) {
        this.context = activity;
        this.activity = activity;
        this.root = null;
    }

    public MQuery(View root) {
        this.context = root.getContext();
        this.activity = null;
        this.root = root;
    }

    public MQuery id(int id) {
        view = root != null ? root.findViewById(id) : activity.findViewById(id);
        return this;
    }

    public MQuery id(View v) {
        view = v;
        return this;
    }

    public MQuery text(CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public MQuery textColor(int color) {
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
        return this;
    }

    public MQuery visibility(int visibility) {
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public MQuery itemClicked(AdapterView.OnItemClickListener listener) {
        if (view instanceof AdapterView) ((AdapterView<?>) view).setOnItemClickListener(listener);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public MQuery adapter(Adapter adapter) {
        if (view instanceof AdapterView) ((AdapterView) view).setAdapter(adapter);
        return this;
    }

    public MQuery image(String url) {
        // Glide shows the loading drawable until the image arrives and the error drawable if the
        // load fails; dontAnimate skips its transition.
        if (view instanceof ImageView) Glide.with(context).load(url).placeholder(R.drawable.bg_loading_image)
                .error(R.drawable.bg_error_image).dontAnimate().into((ImageView) view);
        return this;
    }

    public CharSequence getText() {
        // A non-TextView or missing view gives an empty string, so callers can call toString() and
        // trim() without a null check.
        return view instanceof TextView ? ((TextView) view).getText() : "";
    }

    public NetAccess request() {
        return new NetAccess(context);
    }
}
