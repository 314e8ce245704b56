/*
 * Paged list of users being followed, with pull-to-refresh and load-more on scroll. It is shown
 * either as the user's own list, with a toolbar and refresh, or as another user's list, with no
 * toolbar and refresh off. initPage must be called first; it inflates the layout, calls initViews,
 * builds the list and then finds the refresh layout and error view. The controller loads data on
 * message 102 (retry), message 103 with the page number (load more) and the action passed to
 * setRefreshAction, and replies through showResult or onLoadFailed. page and refreshing are shared
 * with the scroll listener.
 */
package com.ixdevex.uplive.profile.edit;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ErrorView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.profile.adapter.FocusUserAdapter;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.widget.SpaceItemDecoration;
import com.ixdevex.uplive.widget.VSwipRefreshLayout;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class FollowPage extends BaseView {
    private ToolbarHelper toolbar;
    private VSwipRefreshLayout refreshLayout;

    private ErrorView stateView;
    private RecyclerView recyclerView;

    private FocusUserAdapter adapter;
    private List<FollowUserModel> follows;
    private List<Integer> followedIds;
    /**
     * Next page sent with message 103. It is set to 2 after a first page, goes up by one per
     * appended page and returns to 1 on reset.
     */
    private int page = 1;
    private WrapContentLinearLayoutManager layoutManager;
    private int lastVisiblePosition;
    private boolean refreshing;


    private OnUserClickListener listener;

    private boolean isMine;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires on scroll stop when the last row is visible, at least 15 rows exist and no
            // refresh is running. For example, 15 rows with last visible index 14 sends 103 with
            // page. On another user's list the layout is enabled here, and showResult disables it
            // again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && adapter.getItemCount() >= 15 && !refreshing) {
                refreshLayout.setEnabled(true);
                controller.sendMessage(controller.obtainMessage(103, page));
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };


    /**
     * Inflates nothing; initPage picks the layout by isMine.
     */
    public FollowPage(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
    }

    @Override
    public void initViews() {
        // Reads from rootView, so it only works once initPage has inflated a layout.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerCommon);
    }


    /**
     * This must run before any other method. It inflates the layout the lookups below read from
     * rootView.
     */
    public void initPage(boolean isMine) {
        this.isMine = isMine;

        if (isMine) {
            inflateView(R.layout.common_list_refresh, LayoutInflater.from(context), null);
            toolbar = new ToolbarHelper(rootView, controller.activity);
            toolbar.setTitleRes(R.string.main_title_focus);
            toolbar.initBackButton();

            postEventKey("myfollows_shown");
        } else {
            inflateView(R.layout.common_list_refresh_notoolbar, LayoutInflater.from(context), null);

            postEventKey("otherpage_follows_shown");
        }

        initViews();
        // The list is set up before the refresh layout is found. The scroll listener reads
        // refreshLayout only once a scroll happens, so this order holds as long as no scroll comes
        // in between.
        setupList();

        refreshLayout = (VSwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getColorById(R.color.colorPrimary));

        stateView = new ErrorView(rootView, controller);
        // Retry hides the error state and sends message 102 to reload from the first page.
        stateView.setActionView(refreshLayout).setEmptyDescRes(R.string.live_attention_empty).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showContent();
                controller.sendEmptyMessage(102);
            }
        });

        if (!isMine) {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * The adapter takes the listener stored now, so setListener must be called before initPage for
     * rows to get it.
     */
    private void setupList() {
        follows = new ArrayList<>();
        followedIds = new ArrayList<Integer>();
        layoutManager = new WrapContentLinearLayoutManager(controller.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FocusUserAdapter(follows, controller);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.one_dp)));
    }


    /**
     * A null list means no data. A first load clears the rows and shows the empty state, while
     * load-more shows a "no more" snackbar and leaves page as it was.
     */
    public void showResult(List<FollowUserModel> follows, boolean loadMore) {
        if (!isMine) {
            refreshLayout.setEnabled(false);
        }

        if (null == follows) {
            if (!loadMore) {
                this.follows.clear();
                stateView.showEmpty();
            } else {
                showLongSnackbarRes(R.string.load_more_no);
            }
        } else {
            if (loadMore == false) {
                page = 2;
                this.follows.clear();
                this.follows.addAll(follows);
                adapter.notifyDataSetChanged();
            } else {
                page++;
                // Appended pages are added as they come, with no duplicate check.
                this.follows.addAll(follows);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * An empty list gets the full error view. Otherwise the rows stay and a snackbar reports the
     * error.
     */
    public void onLoadFailed() {
        if (follows.size() == 0) {
            stateView.showError();
        } else {
            showLongSnackbarRes(R.string.net_error);
        }
    }

    public void showLoading() {
        stateView.showContent();
    }

    /**
     * Clears rows and restarts paging at page 1 without requesting anything.
     */
    public void reset() {
        follows.clear();
        page = 1;
        adapter.notifyDataSetChanged();
    }


    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * The message is sent only while the layout reports it is refreshing, and setRefreshing(true)
     * blocks load-more until it is cleared.
     */
    public void setRefreshAction(final int action) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLayout.isRefreshing()) {
                    setRefreshing(true);
                    controller.sendEmptyMessage(action);
                }
            }
        });
    }

    /**
     * The flag is set at once; the spinner change is posted to run on the view's queue.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
