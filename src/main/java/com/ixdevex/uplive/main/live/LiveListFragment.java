/*
 * Extends the hot live list with a banner header: updateContent passes the stream list to the
 * inherited loader and builds an auto-scrolling image pager from the banner list, rebuilding it at
 * most once every 30 minutes. The inherited adapter's header slot holds one view at a time: the
 * banner layout, nothing, or the error view when both lists are empty. Each banner page stores its
 * jump target as the view tag and sends its clicks to this class as the listener.
 */
package com.ixdevex.uplive.main.live;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.main.adapter.BannerController;
import com.ixdevex.uplive.model.live.BannerModel;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListModels;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveListFragment extends HotLiveListFragment {

    /**
     * Banner artwork proportions: the banner height is the screen width scaled by 260/750.
     */
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 260;

    private View headerView;
    private RelativeLayout headerLayout;

    private BannerController bannerPager;

    /**
     * Time of the last banner rebuild in milliseconds. The value 0 means no banner has been built
     * yet, so the first call always builds one.
     */
    private long lastBannerTime = 0;

    public LiveListFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
    }

    @Override
    public void initViews() {
        super.initViews();
        initHeader();
    }

    private void initHeader() {
        // The inflated header is installed before any data arrives. updateContent later replaces
        // it with the inner layout, with nothing, or with the error view.
        headerView = LayoutInflater.from(controller.activity).inflate(R.layout.viewpager_scroll, null);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.layoutHeader);
        liveAdapter.setHeaderView(headerView);
    }

    public void updateContent(LiveListModels liveListModels, boolean update) {
        List<LiveListModel> models = liveListModels.getLiveListModels();
        // An explicit update passes even an empty list through onDataLoaded. Otherwise an empty
        // result only clears the current rows.
        if (update || !AppUtils.isListEmpty(models)) {
            onDataLoaded(models, update);
        } else {
            liveList.clear();
            liveAdapter.notifyDataSetChanged();
        }
        List<BannerModel> bannerModels = liveListModels.getBannerModels();
        if (AppUtils.isListEmpty(bannerModels)) {
            liveAdapter.setHeaderView(null);
        } else {
            setupBanner(bannerModels);
            liveAdapter.setHeaderView(headerLayout);
        }

        // This runs after the header was set, so the error view replaces the null header when both
        // lists are empty.
        if (AppUtils.isListEmpty(bannerModels) && AppUtils.isListEmpty(models)) {
            showEmptyView();
        }
    }

    @Override
    protected void showEmptyView() {
        errorView.showResource(R.string.live_empty, R.mipmap.error_empty, true);
        liveAdapter.setHeaderView(errorView.getView());
        liveAdapter.notifyDataSetChanged();
    }

    private void setupBanner(List<BannerModel> bannerModels) {

        // Throttle: within 1,800,000 ms (30 minutes) of the last build, the existing pager and its
        // pages are kept and the new banner list is ignored.
        if (lastBannerTime != 0) {
            if (System.currentTimeMillis() - lastBannerTime <= 30 * 60 * 1000) {
                return;
            }
        }

        lastBannerTime = System.currentTimeMillis();

        // The old pager's auto-scroll is stopped before the pager is dropped and replaced.
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
            bannerPager = null;
        }

        int width = AppUtils.getScreenWidth(controller.getActivity());
        // Integer division truncates: a 1080 px wide screen gives 1080 * 260 / 750 = 374 px.
        int height = width * DESIGN_HEIGHT / DESIGN_WIDTH;
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(width, height);

        List<View> viewList = new ArrayList<>();

        // For the ar-EG language tag, the caller's banner list is reversed in place, so the pages
        // run in the opposite order.
        if (!TextUtils.isEmpty(AppConfig.languageTag) && AppConfig.languageTag.equals("ar-EG")) {
            Collections.reverse(bannerModels);
        }

        if (bannerModels.size() == 1) {
            View view = LayoutInflater.from(controller.activity).inflate(R.layout.common_page_item, null);
            SimpleDraweeView pagerPicture = (SimpleDraweeView) view.findViewById(R.id.ivPager);
            pagerPicture.setLayoutParams(bannerParams);
            pagerPicture.setImageURI(Uri.parse(bannerModels.get(0).getImages()));
            pagerPicture.setTag(bannerModels.get(0).getJump());
            pagerPicture.setOnClickListener(this);
            viewList.add(view);
        } else {
            // Two extra pages wrap the real ones. With 3 banners the pages are [copy of 3rd, 1st,
            // 2nd, 3rd, copy of 1st]. The two copies get no tag and no click listener.
            for (int i = 0; i < bannerModels.size() + 2; i++) {
                View view = LayoutInflater.from(controller.activity).inflate(R.layout.common_page_item, null);
                SimpleDraweeView pagerPicture = (SimpleDraweeView) view.findViewById(R.id.ivPager);
                pagerPicture.setLayoutParams(bannerParams);
                if (i == 0 || i == bannerModels.size() + 1) {
                    // The first and last pages are copies of the last and first banner for looping.
                    pagerPicture.setImageURI(Uri.parse(bannerModels.get(i == 0 ? bannerModels.size() - 1 : 0).getImages()));
                } else {
                    pagerPicture.setImageURI(Uri.parse(bannerModels.get(i - 1).getImages()));
                    pagerPicture.setTag(bannerModels.get(i - 1).getJump());
                    pagerPicture.setOnClickListener(this);
                }
                viewList.add(view);
            }
        }


        bannerPager = new BannerController(controller, headerView, viewList);
        bannerPager.setLayoutParams(bannerParams);
        bannerPager.setAutoScroll(true);
        bannerPager.startAutoScroll();
    }
}
