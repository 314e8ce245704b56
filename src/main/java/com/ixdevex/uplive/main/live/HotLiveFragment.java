/*
 * Shows the hot live list as a RecyclerView whose adapter has a header and a footer. The header
 * holds the banner area and an error panel, and the footer is a back-to-top bar. initViews first
 * fills the list from LiveCache. onModelsLoaded then replaces the list and may rebuild the banner,
 * and showError picks a snackbar or an error panel depending on whether a real load has succeeded
 * yet. Loading itself belongs to the controller: the refresh gesture and the footer's back-to-top
 * click only send it messages, and the refresh gesture does nothing until setupRefreshAction has
 * been called.
 */
package com.ixdevex.uplive.main.live;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.main.adapter.BannerController;
import com.ixdevex.uplive.main.adapter.LiveListAdapter;
import com.ixdevex.uplive.main.adapter.holder.ErrorHolder;
import com.ixdevex.uplive.main.cache.LiveCache;
import com.ixdevex.uplive.model.live.BannerModel;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListModels;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.widget.VSwipRefreshLayout;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotLiveFragment extends BaseView implements View.OnClickListener {

    /**
     * Design size of the banner, 750 by 260. setupBanner keeps this ratio at screen width: a 1080
     * px screen gives 1080 * 260 / 750 = 374 px (integer division of 280800 / 750).
     */
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 260;

    private VSwipRefreshLayout refreshLayout;
    private RelativeLayout bannerContainer;
    private ErrorHolder errorView;
    private RecyclerView recyclerView;
    private View headerView;
    private View footerView;
    /**
     * Null until the first banner is built; setupBanner replaces it each time it gets past its
     * 30-minute gate.
     */
    private BannerController bannerController;
    private List<LiveListModel> liveList;
    private LiveListAdapter liveAdapter;

    private long lastBannerTime = 0; // banner 上次刷新的时间
    private View emptyView;
    private boolean neverLoaded = true;    // 尚未成功加载过直播列表


    public HotLiveFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.fragment_main_live_hot, inflater, container);
    }

    // 初始化主页布局
    @Override
    public void initViews() {
        refreshLayout = (VSwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getColorById(R.color.colorPrimary));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerHotLive);

        // 设置列表
        setupList();
    }

    // 设置列表布局
    private void setupList() {
        // 设置线性排列
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(controller.activity));
        // 设置空列表
        liveList = new ArrayList<>();
        // The fragment keeps editing liveList after passing it here, and each edit is followed by
        // a notifyDataSetChanged call.
        liveAdapter = new LiveListAdapter(liveList, controller, "LIVE_LIST_HOT_OVER");
        recyclerView.setAdapter(liveAdapter);

        // 加载直播列表缓存
        loadCachedList();
        // 加载头布局
        setupHeader();
    }

    private void loadCachedList() {
        List<LiveListModel> list = LiveCache.getCachedList();
        // A null cache leaves the list empty with no footer; a non-null list, even an empty one,
        // attaches the footer.
        if (list != null) {
            liveList.addAll(list);
            liveAdapter.notifyDataSetChanged();
            setupFooter();
        }
    }

    private void setupHeader() {
        headerView = LayoutInflater.from(controller.activity).inflate(R.layout.viewpager_scroll, null);
        // 设置banner布局
        bannerContainer = (RelativeLayout) headerView.findViewById(R.id.layoutHeader);
        // 设置错误显示布局
        errorView = new ErrorHolder(controller, headerView);
        liveAdapter.setHeaderView(headerView);
    }

    // 初始化自动滚动广告，30分钟内不重复刷新
    private void setupBanner(List<BannerModel> bannerModels) {
        // lastBannerTime 0 means no banner has been built yet. Otherwise a rebuild within 30 * 60
        // * 1000 = 1,800,000 ms of the last one is skipped, and the banner data passed in during
        // that window is ignored.
        if (lastBannerTime != 0 && System.currentTimeMillis() - lastBannerTime <= 30 * 60 * 1000) {
            return;
        }
        lastBannerTime = System.currentTimeMillis();
        // The old controller's auto-scroll is stopped before the reference is dropped, so two
        // banners never scroll at once.
        if (bannerController != null) {
            bannerController.stopAutoScroll();
            bannerController = null;
        }
        int screenWidth = AppUtils.getScreenWidth(controller.getActivity());
        int ivHeight = screenWidth * DESIGN_HEIGHT / DESIGN_WIDTH;
        RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(screenWidth, ivHeight);

        List<View> pagerList = new ArrayList<>();
        // For the "ar-EG" language tag the given list itself is reversed in place, not a copy of
        // it.
        if (!TextUtils.isEmpty(AppConfig.languageTag) && AppConfig.languageTag.equals("ar-EG")) {
            Collections.reverse(bannerModels);
        }
        if (bannerModels.size() == 1) {
            // 当只有一个广告的时候, 不重复添加
            View v = LayoutInflater.from(controller.activity).inflate(R.layout.common_page_item, null);
            SimpleDraweeView sdv = (SimpleDraweeView) v.findViewById(R.id.ivPager);
            sdv.setLayoutParams(bannerParam);
            sdv.setImageURI(Uri.parse(bannerModels.get(0).getImages()));
            // The tag holds the banner's jump target, which onClick reads back.
            sdv.setTag(bannerModels.get(0).getJump());
            sdv.setOnClickListener(this);
            pagerList.add(v);
        } else {
            // Builds size + 2 pages: the first and last show the last and first banner for looping,
            // with no tag or click listener, and page i shows banner i - 1. Three banners give five
            // pages, with the banners on pages 1 to 3; an empty list gives two blank pages.
            for (int i = 0; i < bannerModels.size() + 2; i++) {
                View v = LayoutInflater.from(controller.activity).inflate(R.layout.common_page_item, null);
                final SimpleDraweeView sdv = (SimpleDraweeView) v.findViewById(R.id.ivPager);
                sdv.setLayoutParams(bannerParam);

                if (i != 0 && i != bannerModels.size() + 1) {
                    sdv.setImageURI(Uri.parse(bannerModels.get(i - 1).getImages()));
                    sdv.setTag(bannerModels.get(i - 1).getJump());
                    sdv.setOnClickListener(this);
                } else if (!bannerModels.isEmpty()) {
                    sdv.setImageURI(Uri.parse(bannerModels.get(i == 0 ? bannerModels.size() - 1 : 0).getImages()));
                }
                pagerList.add(v);
            }
        }
        // The controller is built over headerView with the pages just made and then auto-scrolls.
        // The pause and resume methods below act on whichever controller is current.
        bannerController = new BannerController(controller, headerView, pagerList);
        bannerController.setLayoutParams(bannerParam);
        bannerController.setAutoScroll(true);
        bannerController.startAutoScroll();
    }

    private void setupFooter() {
        // The footer is inflated once and reused. Every call re-attaches it, because the empty and
        // net-error panels detach it with null.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.fragment_main_live_hot_bottom, null);
            footerView.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(controller.getActivity()), RelativeLayout.LayoutParams.WRAP_CONTENT));
            footerView.findViewById(R.id.txtBackTop).setOnClickListener(this);
        }
        liveAdapter.setFooterView(footerView);

    }

    // 下拉刷新，加载新的直播列表
    public void setupRefreshAction(final int action) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reacts only while the layout reports refreshing, then sends the given action
                // code to the controller, which does the actual loading.
                if (refreshLayout.isRefreshing()) {
                    setRefreshing(true);
                    controller.sendEmptyMessage(action);
                }
            }
        });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's queue so the spinner change runs on the UI thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void onModelsLoaded(LiveListModels models) {
        // A null live list is the failure path. Banners still show if present, even as an empty
        // list, with an empty-live message. A non-null list, even an empty one, counts as success
        // and clears neverLoaded.
        if (models.getLiveListModels() == null) {
            liveList.clear();
            // A non-null but empty banner list still reaches setupBanner, which then builds two
            // blank pages if the time gate allows it.
            if ((models.getBannerModels() != null)) {
                setupBanner(models.getBannerModels());
                errorView.showMessage(getStringById(R.string.live_empty_live_null));
                bannerContainer.setVisibility(View.VISIBLE);
                liveAdapter.notifyDataSetChanged();
            } else {
                // With neither lives nor banners, the empty panel shows and the banner area and
                // footer are hidden.
                showEmptyView();
            }
        } else {
            neverLoaded = false;
            liveList.clear();
            liveList.addAll(models.getLiveListModels());
            // On success the banner is shown only for a non-empty list; otherwise the banner area
            // is hidden.
            if (models.getBannerModels() != null && models.getBannerModels().size() != 0) {
                setupBanner(models.getBannerModels());
                bannerContainer.setVisibility(View.VISIBLE);
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
            // The footer is re-attached, since an earlier error panel may have removed it.
            setupFooter();
            liveAdapter.notifyDataSetChanged();
            postEventKey("e_explore_hot_refresh");
        }

    }

    // 从列表移除直播项
    public void removeModel(LiveListModel model) {
        // Removes the first item equal to model, using its list index, and then refreshes the
        // whole adapter. With no match nothing is removed, but the adapter still refreshes.
        if (model != null) {
            int position;
            for (position = 0; position < liveList.size(); position++) {
                if (model.equals(liveList.get(position))) {
                    liveAdapter.removeItem(position);
                    break;
                }
            }
            liveAdapter.notifyDataSetChanged();
        }
    }

    // 加载异常
    public void showError(boolean netError) {
        // Rows from a real load stay in place: a network error only shows a snackbar, and any
        // other error is silent. Cached rows alone (neverLoaded still true) are cleared and
        // replaced by a panel, for example the net-error panel on a network failure.
        if (liveList.size() != 0 && !neverLoaded) {
            if(netError){
                showLongSnackbarRes(R.string.net_error);
            }
        } else {
            liveList.clear();
            if (netError) {
                showNetErrorView();
            } else {
                showEmptyView();
            }
        }
    }

    public void hideErrorView() {
        errorView.hide();
    }

    public void pauseBanner() {
        if (bannerController != null) {
            bannerController.stopAutoScroll();
        }
    }

    public void resumeBanner() {
        if (bannerController != null) {
            bannerController.resumeAutoScroll();
        }
    }

    /**
     * 空列表错误面板
     */
    private void showEmptyView() {
        errorView.showEmpty();
        bannerContainer.setVisibility(View.GONE);
        liveAdapter.setFooterView(null);
        liveAdapter.notifyDataSetChanged();
    }

    /**
     * 网络错误面板
     */
    private void showNetErrorView() {
        errorView.showNetError();
        bannerContainer.setVisibility(View.GONE);
        liveAdapter.setFooterView(null);
        liveAdapter.notifyDataSetChanged();
    }

    // 单击事件
    @Override
    public void onClick(View view) {
        // Handles clicks on banner pages and on the footer's back-to-top text.
        switch (view.getId()) {
            case R.id.ivPager:
                // banner 事件在这里处理
                postEventWithExtra("e_explore_banner_click", bannerController == null? "banner1" : "banner" + bannerController.getCurrentPosition());
                // A missing or empty tag logs the event but does not navigate.
                if(view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
                    String tag = (String) view.getTag();
                    // A tag made only of digits is treated as a live room id; any other tag is
                    // opened as a URL in the web view activity.
                    if(tag.matches("[0-9]+")){
                        Navigator.openLiveRoom(context, Long.parseLong(tag));
                    }else{
                        WebViewModel webModel = new WebViewModel();
                        webModel.setUrl(tag);
                        Navigator.startActivity(controller.getActivity(), ComWebViewActivity.class, "webView", webModel);
                    }
                }
                break;
            case R.id.txtBackTop:
                // Scrolls to the top and then sends message 102 to the controller, the same as
                // backToTop.
                recyclerView.scrollToPosition(0);
                controller.sendEmptyMessage(102);
                break;
        }
    }

    public void backToTop() {
        recyclerView.scrollToPosition(0);
        controller.sendEmptyMessage(102);
    }

}
