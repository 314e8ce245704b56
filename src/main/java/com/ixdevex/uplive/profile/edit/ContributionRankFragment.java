/*
 * Shows a contribution rank list, either for the signed-in user with a toolbar and coin balance,
 * or for another user without a toolbar. The constructor inflates nothing. initView picks the
 * layout, finds the recycler, builds the adapter over rankList, and sets up the swipe refresh and
 * error views. The controller delivers each page through onRankLoaded, and a scroll that stops on
 * the last row asks for the next one with message 103 and the current page. rankList, page and
 * refreshing are shared by these callbacks and decide what each load does.
 */
package com.ixdevex.uplive.profile.edit;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ErrorView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.ContributionRankModel;
import com.ixdevex.uplive.profile.adapter.ContributionRankAdapter;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.widget.SpaceItemDecoration;
import com.ixdevex.uplive.widget.VSwipRefreshLayout;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class ContributionRankFragment extends BaseView {
    //variables
    private ToolbarHelper toolbar;
    private TextView txtCoins;
    private RecyclerView recycler;
    private VSwipRefreshLayout swipeRefresh;
    /**
     * Set through setRefreshing; while true, scrolling to the bottom does not request another
     * page.
     */
    private boolean refreshing;
    private LinearLayout layoutCoins;
    /**
     * Page number sent with the next load-more message. It is 2 after a fresh load of the own
     * list, goes up by one after each appended page, and returns to 1 in clearData.
     */
    private int page = 1;
    /**
     * Created in setupRecycler and held by the adapter, so every later change is made in place and
     * followed by notifyDataSetChanged.
     */
    private List<ContributionRankModel> rankList;
    private ContributionRankAdapter rankAdapter;
    private ErrorView stateView;
    private OnUserClickListener listener;
    private long userId;
    //自己
    private boolean isMine;
    /**
     * Updated on every scroll from the layout manager and read when scrolling stops.
     */
    private int lastVisiblePosition;
    private WrapContentLinearLayoutManager layoutManager;

    /**
     * rootView is empty after construction, so initView has to run before any other method touches
     * the views.
     */
    public ContributionRankFragment(@NonNull BaseController controller, @NonNull LayoutInflater layoutInflater, ViewGroup container) {
        super(controller, layoutInflater, container);
    }

    // 初始化View
    @Override
    public void initViews() {
        recycler = (RecyclerView) rootView.findViewById(R.id.recyclerCommon);
    }

    public void initView(boolean isMine, long userId) {
        this.isMine = isMine;
        this.userId = userId;
        if (isMine) {
            // Both layouts must contain recyclerCommon and swipeRefreshLayout, which the steps
            // below look up.
            inflateView(R.layout.fragment_contribution, LayoutInflater.from(context), null);
            toolbar = new ToolbarHelper(rootView, controller.activity);
            toolbar.setTitleRes(R.string.profile_contribution);
            toolbar.initBackButton();
            layoutCoins = (LinearLayout) rootView.findViewById(R.id.layoutCoins);
            txtCoins = (TextView) rootView.findViewById(R.id.txtCoins);
            // The coin row is shown only for a positive balance.
            if (UserSession.getCoinBalance() > 0) {
                txtCoins.setText(String.valueOf(UserSession.getCoinBalance()));
                layoutCoins.setVisibility(View.VISIBLE);
            } else {
                layoutCoins.setVisibility(View.GONE);
            }
        } else {
            inflateView(R.layout.common_list_refresh_notoolbar, LayoutInflater.from(context), null);
        }

        // initViews and setupRecycler depend on the inflated rootView, so they run only after one
        // of the layouts above has been inflated.
        initViews();
        setupRecycler();
        swipeRefresh = (VSwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // 刷新存在的颜色
        swipeRefresh.setColorSchemeColors(getColorById(R.color.colorPrimary));
        stateView = new ErrorView(rootView, controller);
        stateView.setActionView(swipeRefresh).setEmptyDescRes(R.string.contribution_empty).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateView.showContent();
                // Retry shows the content again before asking the controller with message 102.
                controller.sendEmptyMessage(102);
            }
        });
        if (!isMine) {
            // Someone else's list starts with refresh disabled; the scroll listener enables it
            // when a load-more starts.
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * Setup recycler.
     */
    private void setupRecycler() {
        rankList = new ArrayList<>();
        layoutManager = new WrapContentLinearLayoutManager(controller.getActivity());
        recycler.setLayoutManager(layoutManager);
        rankAdapter = new ContributionRankAdapter(rankList, controller);
        // The adapter takes listener as it is at this moment. setListener therefore has to
        // be called before initView to reach the rows.
        rankAdapter.setListener(listener);
        recycler.setAdapter(rankAdapter);
        recycler.addOnScrollListener(scrollListener);
        recycler.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.one_dp)));
    }

    public void onRankLoaded(List<ContributionRankModel> rankList, boolean loadMore) {
        // Being mine is not enough: the user id must also match the session, otherwise the list is
        // handled as someone else's.
        if (isMine && userId == UserSession.getUserId()) {
            // A null page on an empty list shows the empty state, and on a load-more it reports
            // that there are no more items. On a refresh with rows already shown it changes
            // nothing.
            if (rankList == null) {
                if (this.rankList.size() == 0) {
                    stateView.showEmpty();
                } else if (loadMore) {
                    showLongSnackbarRes(R.string.load_more_no);
                }
            } else {
                if (loadMore) {
                    addRankItems(rankList);
                    page++;
                    rankAdapter.notifyDataSetChanged();
                } else {
                    this.rankList.clear();
                    this.rankList.addAll(rankList);
                    // A fresh load replaces all rows; page 1 has just arrived, so the next request
                    // is page 2.
                    page = 2;
                    rankAdapter.notifyDataSetChanged();
                }
            }
        } else {
            //别人
            swipeRefresh.setEnabled(false);
            //返回贡献排行榜
            if (rankList != null) {
                // For another user every non-null page is appended and advances page, whether or
                // not loadMore is set.
                page++;
                addRankItems(rankList);
            } else if (this.rankList.size() != 0) {
                showLongSnackbarRes(R.string.load_more_no);
            }

            // Pads the list to three rows, each padding row carrying the number of real rows. For
            // example, one entry gives two placeholders with contribution 1, and none gives three
            // with 0. The placeholders stay in rankList, so later size checks count them.
            if (this.rankList.size() < 3) {

                int contribution = this.rankList.size();
                for (int i = contribution; i < 3; i++) {
                    ContributionRankModel placeholder = new ContributionRankModel();
                    placeholder.setContribution(contribution);
                    this.rankList.add(placeholder);
                }

            }

            rankAdapter.notifyDataSetChanged();
        }
    }

    private void addRankItems(List<ContributionRankModel> additionData) {
        for (ContributionRankModel rankModel : additionData) {
            // Skips rows already present, as decided by the model's equals.
            if (!this.rankList.contains(rankModel)) {
                this.rankList.add(rankModel);
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //停止滚动且到达最底部时加载更多
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1 == rankAdapter.getItemCount()) && rankAdapter.getItemCount() >= 15 && !refreshing) {
                swipeRefresh.setEnabled(true);
                // page goes into the message object as an Integer.
                controller.sendMessage(controller.obtainMessage(103, page));
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * On contribution load failed.
     */
    public void onLoadFailed() {
        if (rankList.size() == 0) {
            stateView.showError();
        } else {
            showLongSnackbarRes(R.string.net_error);
        }
    }

    /**
     * Clear data.
     */
    public void clearData() {
        rankList.clear();
        page = 1;
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * Set refresh action.
     *
     * @param action the action.
     */
    public void setRefreshAction(final int action) {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the action only while the layout reports refreshing, and records that state
                // first so load-more stays blocked.
                if (swipeRefresh.isRefreshing()) {
                    setRefreshing(true);
                    controller.sendEmptyMessage(action);
                }
            }
        });
    }

    /**
     * Sets refreshing.
     *
     * @param isRefreshing the is refreshing.
     */
    public void setRefreshing(boolean isRefreshing) {
        // The flag changes at once, but the spinner is updated in a Runnable posted to the layout,
        // so it takes effect on a later pass of the view's message queue.
        this.refreshing = isRefreshing;
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(isRefreshing);
            }
        });
    }
}
