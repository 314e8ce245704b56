/*
 * Shows a paged list of live rooms with pull-to-refresh and loading on scroll. The controller
 * loads the data in two cases: when the refresh action set by setRefreshAction arrives, and when
 * message 103 arrives with the next page number after the list is scrolled to its end.
 * onDataLoaded either replaces the rows, resetting the page counter, or appends the rows it does
 * not already have. Empty results and errors put the FocusEmptyHolder's view into the adapter
 * header, and each successful load removes it again.
 */
package com.ixdevex.uplive.main.live;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.main.adapter.LiveListAdapter;
import com.ixdevex.uplive.main.adapter.holder.FocusEmptyHolder;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.TabSelectEvent;
import com.ixdevex.uplive.widget.VSwipRefreshLayout;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List page with pull-to-refresh, paging on scroll, and an error panel shown as the adapter
 * header. setParams makes it a country list: the rows get the country name and the toolbar shows
 * it.
 */
public class HotLiveListFragment extends BaseView {

    protected VSwipRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected List<LiveListModel> liveList;
    protected WrapContentLinearLayoutManager layoutManager;
    protected LiveListAdapter liveAdapter;
    /**
     * Written by onScrolled and read when scrolling stops, to tell whether the last row is
     * visible.
     */
    protected int lastVisiblePosition;

    protected FocusEmptyHolder errorView;

    protected boolean loading; // 记录刷新加载的状态，loading加载时不重复刷新
    /**
     * Number of the next page to request. It starts at 1, becomes 2 after a refresh, and goes up
     * by one with each append: a refresh followed by two appends leaves it at 4.
     */
    protected int page = 1;

    /**
     * A non-empty code turns on the toolbar in setParams.
     */
    protected String countryCode;
    protected String countryName;
    protected ToolbarHelper toolbarHelper;

    public HotLiveListFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.fragment_main_live_hot, inflater, container);
    }

    // 初始化视图
    @Override
    public void initViews() {
        refreshLayout = (VSwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getColorById(R.color.colorPrimary));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerHotLive);

        layoutManager = new WrapContentLinearLayoutManager(controller.activity);
        recyclerView.setLayoutManager(layoutManager);
        liveList = new ArrayList<>();
        liveAdapter = new LiveListAdapter(liveList, controller, "LIVE_LIST_FOCUS_OVER", countryName);
        recyclerView.setAdapter(liveAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Inflated with no parent; it is only ever shown as the adapter's header.
        errorView = new FocusEmptyHolder(controller, LayoutInflater.from(context).inflate(R.layout.common_error, null));

    }

    public void setParams(final String countryCode, final String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        // initViews ran in the constructor, before the country name was known.
        liveAdapter = new LiveListAdapter(liveList, controller, "LIVE_LIST_FOCUS_OVER", countryName);
        // The new adapter wraps the same liveList, so rows already loaded are kept.
        recyclerView.setAdapter(liveAdapter);

        // With a null or empty code the toolbar stays hidden and the error holder is left
        // unchanged.
        if (!TextUtils.isEmpty(countryCode)) {
            rootView.findViewById(R.id.upToolbar).setVisibility(View.VISIBLE);
            toolbarHelper = new ToolbarHelper(rootView, controller.activity);
            toolbarHelper.setTitle(countryName);
            errorView.setEmpty(true);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Requests a page only when all of these hold: scrolling has stopped, the last visible
            // position is the adapter's last item, the adapter has more than 15 items, and no load
            // is in progress. For example, with 20 items and position 19 visible, 19 + 1 == 20
            // sends the request.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == liveAdapter.getItemCount() && liveAdapter.getItemCount() > 15 && !loading) {
                // The current page number travels as the message's object.
                controller.sendMessage(controller.obtainMessage(103, page));
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };


    // 设置下拉刷新动作
    public void setRefreshAction(final int action) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only sends the action; loading is not set here and waits for the controller to
                // call setRefreshing.
                if (refreshLayout.isRefreshing()) {
                    controller.sendEmptyMessage(action);
                }
            }
        });
    }

    // 设置下拉刷新状态
    public void setRefreshing(final boolean refreshing) {
        // loading is set at once, so the scroll check sees it, while the spinner change is posted
        // to the UI thread.
        loading = refreshing;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    // 设置直播列表
    public void onDataLoaded(List<LiveListModel> dataLoaded, boolean append) {
        if (!append) {
            // 刷新操作，替换liveList的内容
            if (dataLoaded != null && dataLoaded.size() > 0) {
                page = 2; // 因为已经加载了第一页
                liveList.clear();
                liveList.addAll(dataLoaded);
                // Clearing the header removes any error panel shown before.
                liveAdapter.setHeaderView(null);
                liveAdapter.notifyDataSetChanged();
            } else {
                showEmptyView();
            }
        } else {
            // 加载更多page自增，去除重复数据再添加
            page++;
            appendModels(dataLoaded);
            liveAdapter.setHeaderView(null);
            liveAdapter.notifyDataSetChanged();
        }
    }

    private void appendModels(List<LiveListModel> dataLoaded) {
        // Uses contains, and therefore equals, against the growing list, so duplicates inside
        // dataLoaded itself are dropped as well.
        for (LiveListModel liveListModel : dataLoaded) {
            if (!liveList.contains(liveListModel)) {
                liveList.add(liveListModel);
            }
        }
    }

    // 从列表移除直播项
    public void removeModel(LiveListModel model) {
        if (model != null) {
            int position;

            for (position = 0; position < liveList.size(); position++) {
                if (model.equals(liveList.get(position))) {
                    liveAdapter.removeItem(position);
                    // Once the removal leaves the list empty, the empty panel takes the header.
                    if (liveList.size() == 0) {
                        showEmptyView();
                    }
                    break;
                }
            }
            liveAdapter.notifyDataSetChanged();
        }
    }

    // 加载异常
    public void showError(boolean netError, boolean recommend) {
        // Rows already shown stay only when recommend is true, and then a snackbar appears:
        // net_error for a network failure, load_more_no otherwise. With recommend false the rows
        // are always cleared and a panel is shown.
        if (recommend && liveList.size() != 0) {
            // 已有数据时显示snackbar
            if (netError) {
                showLongSnackbarRes(R.string.net_error);
            } else {
                showLongSnackbarRes(R.string.load_more_no);
            }
        } else {
            liveList.clear();
            liveAdapter.notifyDataSetChanged();
            if (netError) {
                showNetErrorView();
            } else {
                showEmptyView();
            }
        }
    }

    public void showContent() {
        // Hides the holder and shows the list; it does not remove the holder's view from the
        // adapter header.
        errorView.hide();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 空列表错误面板
     */
    protected void showEmptyView() {
        errorView.showEmpty();
        liveAdapter.setHeaderView(errorView.getView());
        liveAdapter.notifyDataSetChanged();
    }

    /**
     * 网络错误面板
     */
    protected void showNetErrorView() {
        errorView.showNetError();
        liveAdapter.setHeaderView(errorView.getView());
        liveAdapter.notifyDataSetChanged();
    }

    // 单击事件
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.txtTry:
                // Posts a TabSelectEvent with index 0 on the event bus after the base class has
                // handled the click.
                EventBus.post(new TabSelectEvent(0));
                break;
        }
    }

    public void backToTop() {
        recyclerView.scrollToPosition(0);
        controller.sendEmptyMessage(102);
    }
}
