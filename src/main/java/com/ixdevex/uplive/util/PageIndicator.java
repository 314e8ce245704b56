/*
 * Draws a row of dot images that tracks which page a ViewPager shows. setPager and setContainer
 * must be called before build, and the pager must already have an adapter; without pager or
 * container, build returns without drawing. build adds one dot per page, marks the first dot
 * selected and registers a page listener that calls updateSelection. Unset or non-positive
 * drawable ids fall back to the page_point defaults.
 */
package com.ixdevex.uplive.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator {

    private Context context;
    private ViewPager pager;
    private List<ImageView> dots;
    private LinearLayout container;
    private int selectedResId;
    private int normalResId;

    public PageIndicator(Context context) {
        this.context = context;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }


    public void setNormalResId(int resId) {
        this.normalResId = resId;
    }

    public void setSelectedResId(int resId) {
        this.selectedResId = resId;
    }

    public int getSelectedResId() {
        return this.selectedResId <= 0 ? R.drawable.page_point_selected : this.selectedResId;
    }

    public int getNormalResId() {
        return this.normalResId <= 0 ? R.drawable.page_point_normal : this.normalResId;
    }

    public void build() {
        if (pager == null || container == null) {
            return;
        }
        // The page count is read once here, so pages added later get no dot.
        int count = pager.getAdapter().getCount();

        if (count > 0) {
            container.removeAllViews();
            dots = new ArrayList<ImageView>();
            // Every dot shares one LayoutParams: a square sized by the btn_corner_radius
            // dimension, with 20 px margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.btn_corner_radius), context.getResources().getDimensionPixelSize(R.dimen.btn_corner_radius));
            params.rightMargin = 20;
            params.leftMargin = 20;
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                if (i == 0) {
                    imageView.setBackgroundResource(getSelectedResId());
                } else {
                    imageView.setBackgroundResource(getNormalResId());
                }

                container.addView(imageView, params);
                dots.add(imageView);
            }

            // Each build call registers another listener on the pager without removing earlier
            // ones.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    updateSelection(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            updateSelection(0);
        }
    }

    public void updateSelection(int position) {
        // Does nothing before build has produced dots; a position outside the list leaves every
        // dot in the normal state.
        if (AppUtils.isListEmpty(dots)) {
            return;
        }

        for (int i = 0; i < dots.size(); i++) {
            ImageView imageView = dots.get(i);
            if (i == position) {
                imageView.setBackgroundResource(getSelectedResId());
            } else {
                imageView.setBackgroundResource(getNormalResId());
            }
        }
    }
}
