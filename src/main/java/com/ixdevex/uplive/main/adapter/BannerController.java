/*
 * Drives a looping banner: the page list carries one parking page at each end, so real pages sit
 * at indices 1 to size - 2 and one indicator dot is made per real page. When the pager lands on a
 * parking page, onPageSelected jumps without animation to the matching real page at the other end,
 * then checks the dot for position minus one. Auto-scroll is a Runnable posted on the host
 * controller that re-posts itself every interval and advances one page; the play flag and the stop
 * and resume calls pause and restart it. For the "ar-EG" language tag the start page, scroll
 * direction, dot order and reported position are mirrored.
 */
package com.ixdevex.uplive.main.adapter;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.widget.CommonPageAdapter;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * Banner 控制器
 */
public class BannerController implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private RadioGroup pointGroup;
    private CommonPageAdapter adapter;
    private BaseController host;
    private View rootView;
    private List<View> pages;
    private Runnable autoScrollTask;

    /**
     * Delay between auto-scroll steps and before the first one, in milliseconds; setIntervalMs
     * changes it.
     */
    private int autoScrollTime = 4000;//ms
    private boolean autoScrollEnable = false;//为true时开启自动轮播
    private boolean scrolling = false;
    /**
     * Cleared by stopAutoScroll; the posted task checks it and stops re-posting while it is false.
     */
    private boolean play = true;

    public BannerController(BaseController host, View rootView, List<View> pages) {
        this.host = host;
        this.rootView = rootView;
        this.pages = pages;
        this.pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        this.pointGroup = (RadioGroup) rootView.findViewById(R.id.point);
        setupPager();

    }

    public View getRootView() {
        return rootView;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        this.pager.setLayoutParams(params);
    }

    public void setAutoScroll(boolean enable) {
        autoScrollEnable = enable;
    }

    public void setIntervalMs(int ms) {
        autoScrollTime = ms;
    }

    /**
     * setAutoScroll(true) must be called first, and a list of one page or fewer never scrolls.
     * Each call builds a new task.
     */
    public void startAutoScroll() {
        if (null == host || null == pages || pages.size() <= 1 || !autoScrollEnable) {
            return;
        }

        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (null == host || !play) {
                    return;
                }
                // The next run is queued before scrolling, so the loop continues until play is
                // false or the callbacks are removed.
                host.postDelayed(this, autoScrollTime);
                scrollToNext();
            }
        };

        // set first time
        host.postDelayed(autoScrollTask, autoScrollTime);
    }

    private void scrollToNext(){
        if (pages != null) {
            int pageSize = pages.size();

            // Needs at least one real page plus both parking pages. With five pages, forward steps
            // go 1, 2, 3, then 3 % 3 + 1 = 1; the RTL branch goes 3, 2, 1, then back to size - 2 =
            // 3.
            if (pages.size() > 2) {
                int next = -1;
                int currentItem = pager.getCurrentItem();

                if (isRtl()) {
                    // 阿语：倒序轮播
                    if (currentItem >= 2) {
                        next = currentItem - 1;
                    } else {
                        next = pageSize - 2;
                    }
                    pager.setCurrentItem(next, true);

                } else {
                    pageSize -= 2;
                    next = currentItem % pageSize + 1;
                    pager.setCurrentItem(next, true);
                }
            }
        }
    }

    public void refresh() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            setupPoints();
        }
    }

    public void setupPager() {
        if (null != this.pager && null != this.pages) {
            adapter = new CommonPageAdapter(this.pages);
            pager.setAdapter(adapter);
        }
        setupPoints();
    }

    private void setupPoints() {
        if (null == pages || pages.size() <= 1) {
            return;
        }

        // Dots are rebuilt from scratch so a refresh leaves exactly size - 2 of them; building
        // them calls host.getActivity(), so a host is needed here.
        pointGroup.removeAllViews();
        for (int i = 0; i < pages.size() - 2; i++) {
            RadioButton rb = new RadioButton(host.getActivity());
            rb.setButtonDrawable(R.drawable.radio_default);
            rb.setPadding(10, 0, 10, 0);
            pointGroup.addView(rb);
        }
        // Removing first keeps repeated refresh calls from registering the listener twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        // 阿语从倒数第二页开始，其他语言从第一页开始
        if (!TextUtils.isEmpty(AppConfig.languageTag) && AppConfig.languageTag.equals("ar-EG")) {
            pager.setCurrentItem(pages.size() - 2);
        } else {
            pager.setCurrentItem(1);
        }
    }

    private void selectPoint(int position) {
        try {
            // Positions past the last dot are ignored; any other failure, such as a missing child,
            // is logged rather than thrown.
            if (pointGroup.getChildCount() < 0 || position >= pointGroup.getChildCount()) {
                return;
            }

            // Mirrored dot index: with five pages, position 0 checks dot 2 and position 2 checks
            // dot 0.
            if (isRtl()) {
                // 阿语左右顺序相反
                ((RadioButton) pointGroup.getChildAt(pages.size() - 3 - position)).setChecked(true);
            } else {
                ((RadioButton) pointGroup.getChildAt(position)).setChecked(true);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (null == pages || pages.size() <= 1) {
            return;
        }

        //parking on 0 or pages.size()-1
        if (position < 1) {
            // Page 0 is the parking copy before the first real page, so it is swapped for the last
            // real page, size - 2, without animation.
            pager.setCurrentItem(pages.size() - 2, false);
            position = pages.size() - 2;
        } else if (position > pages.size() - 2) {
            // Past the last real page, the pager moves to the first real page, index 1.
            pager.setCurrentItem(1, false);
            position = 1;
        }

        // Dots are zero-based while real pages start at 1.
        selectPoint(position - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public int getCurrentPosition() {
        if (isRtl()) {
            // RTL counts from the far end: with five pages, item 3 is reported as 1. The LTR value
            // is the raw pager index, parking offset included.
            return pages.size() - 1 - pager.getCurrentItem();
        } else {
            return pager.getCurrentItem();
        }
    }

    public void stopAutoScroll() {
        play = false;
        if (null != host && null != autoScrollTask) {
            host.removeCallbacks(autoScrollTask);
        }
    }

    public void resumeAutoScroll() {
        play = true;
        if (null != host && null != autoScrollTask) {
            // Queues the existing task again after one interval; before startAutoScroll has built
            // one, this only sets the flag.
            host.postDelayed(autoScrollTask, autoScrollTime);
        }
    }

    private boolean isRtl() {
        return !TextUtils.isEmpty(AppConfig.languageTag) && AppConfig.languageTag.equals("ar-EG");
    }
}
