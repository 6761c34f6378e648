/*
 * Banner pager. setImages installs a new adapter whose pages are ImageViews loaded by Glide from
 * each Banner's image, then jumps to the given page. Tapping a page passes its index to the
 * listener set through setOnclick.
 */
package com.fennonex.www.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennonex.www.R;
import com.fennonex.www.enty.Banner;

import java.util.List;

/** 轮播图：每页一张图片，点击回调页序号 */
public class ImageViewPager extends ViewPager {

    public interface OnItemClick {
        void onClick(int position);
    }

    private OnItemClick onclick;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnclick(OnItemClick onclick) {
        this.onclick = onclick;
    }

    public void setImages(final List<Banner> list, int position) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per banner; an empty list gives no pages.
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself, so the page key and its view are
                // the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int i) {
                ImageView img = new ImageView(getContext());
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(list.get(i).getImg()).placeholder(R.drawable.bg_loading_image)
                        .error(R.drawable.bg_error_image).dontAnimate().into(img);
                // onclick is read at tap time, so a listener set after setImages still receives
                // clicks.
                img.setOnClickListener(v -> {
                    if (onclick != null) onclick.onClick(i);
                });
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                // Removes each page the pager drops; without this, dropped views would stay in the
                // container.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range index to the first or last page.
        setCurrentItem(position);
    }
}
