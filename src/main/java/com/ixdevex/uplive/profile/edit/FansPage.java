/*
 * Paged list of fan users with pull-to-refresh and load-more on scroll. It has two forms: the
 * user's own list, with a toolbar, refresh enabled and a follow button per row, or another user's
 * list, with no toolbar and refresh off. initPage must run first, because it inflates the layout
 * and calls initViews. Loading happens in the controller through messages: 102 retries, 103
 * carries the next page number, and setRefreshAction supplies the refresh message. Results come
 * back through showResult or onLoadFailed. The page and refreshing fields, shared with the scroll
 * listener, decide when and what to request next.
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
import com.ixdevex.uplive.profile.adapter.FollowUserAdapter;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.widget.SpaceItemDecoration;
import com.ixdevex.uplive.widget.VSwipRefreshLayout;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表页面
 */
public class FansPage extends BaseView {
    private ToolbarHelper toolbar;
    private VSwipRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private FollowUserAdapter adapter;
    private ErrorView stateView;
    private List<FollowUserModel> fans;
    private List<Integer> followedIds;
    /**
     * Next page number sent with message 103. showResult sets it to 2 after a first page and adds
     * one after each appended page, and reset puts it back to 1.
     */
    private int page = 1;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Kept current by onScrolled so that onScrollStateChanged can tell whether the last row is on
     * screen.
     */
    private int lastVisiblePosition;
    /**
     * Mirrors setRefreshing. While it is true, scrolling to the bottom requests no further page.
     */
    private boolean refreshing;

    private OnUserClickListener listener;

    private boolean isMine;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Requests the next page only when scrolling stops with the last row visible, the list
            // holds at least 15 rows and no refresh is running. For example, with 20 rows and last
            // visible index 19, 19 + 1 == 20 sends 103 with page. This also enables the refresh
            // layout on another user's list, and showResult disables it again there.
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
     * Unlike the other pages, this constructor inflates nothing; initPage chooses the layout.
     */
    public FansPage(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
    }

    @Override
    public void initViews() {
        // Reads from rootView, so it only works once initPage has inflated a layout.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerCommon);
    }


    /**
     * This must run before any other method. It inflates the layout that initViews and the lookups
     * below read from rootView.
     */
    public void initPage(boolean isMine) {
        this.isMine = isMine;

        if (isMine) {
            // The own-list layout carries a toolbar with a back button, while the other-user
            // layout has none.
            inflateView(R.layout.common_list_refresh, LayoutInflater.from(context), null);
            toolbar = new ToolbarHelper(rootView, controller.activity);
            toolbar.setTitleRes(R.string.profile_fans);
            toolbar.initBackButton();

            postEventKey("myfans_shown");
        } else {
            inflateView(R.layout.common_list_refresh_notoolbar, LayoutInflater.from(context), null);

            postEventKey("otherpage_fans_shown");
        }

        initViews();


        // Looked up after inflation. setRefreshAction and setRefreshing need this field, so they
        // must come after initPage.
        refreshLayout = (VSwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getColorById(R.color.colorPrimary));

        stateView = new ErrorView(rootView, controller);
        // Retry clears the error state and sends message 102 for a fresh first load.
        stateView.setActionView(refreshLayout).setEmptyDescRes(R.string.profile_fans_empty).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showContent();
                controller.sendEmptyMessage(102);
            }
        });

        // Another user's list gets no swipe refresh and no follow button on its rows.
        if (!isMine) {
            refreshLayout.setEnabled(false);
            setupList(false);
        } else {
            setupList(true);
        }
    }

    /**
     * The adapter takes the listener stored at this point. setListener must therefore be called
     * before initPage, or the rows never get it.
     */
    private void setupList(boolean showFocusButton) {
        fans = new ArrayList<>();
        followedIds = new ArrayList<Integer>();
        layoutManager = new WrapContentLinearLayoutManager(controller.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowUserAdapter(fans, controller, showFocusButton);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.one_dp)));
    }


    /**
     * A null list means no data. On a first load it empties the list and shows the empty state,
     * and on load-more it only shows a "no more" snackbar, leaving page unchanged.
     */
    public void showResult(List<FollowUserModel> fans, boolean loadMore) {
        if (!isMine) {
            refreshLayout.setEnabled(false);
        }

        if (null == fans) {
            if (!loadMore) {
                this.fans.clear();
                stateView.showEmpty();
            } else {
                showLongSnackbarRes(R.string.load_more_no);
            }
        } else {
            if (loadMore == false) {
                // After a first page, the next load-more asks for page 2.
                page = 2;
                this.fans.clear();
                this.fans.addAll(fans);
                adapter.notifyDataSetChanged();
            } else {
                page++;
                // Appended pages go through mergeItems, so rows already shown are not added twice.
                mergeItems(fans);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses contains, so equality follows FollowUserModel.equals. When the list is empty, the whole
     * batch is added without checking it against itself.
     */
    private void mergeItems(List<FollowUserModel> fans) {
        if (this.fans.size() == 0) {
            this.fans.addAll(fans);
        } else {
            for (FollowUserModel fansModel : fans) {
                if (!this.fans.contains(fansModel)) {
                    this.fans.add(fansModel);
                }
            }
        }
    }


    /**
     * With nothing shown, the full error view appears. If rows are already listed, they stay and
     * only a snackbar reports the network error.
     */
    public void onLoadFailed() {
        if (fans.size() == 0) {
            stateView.showError();
        } else {
            showLongSnackbarRes(R.string.net_error);
        }
    }

    public void showLoading() {
        stateView.showContent();
    }

    /**
     * Empties the rows and restarts paging from page 1 without sending any request.
     */
    public void reset() {
        fans.clear();
        page = 1;
        adapter.notifyDataSetChanged();
    }


    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }


    /**
     * Updates the row's follow type in place. Following turns 0 into 1 and any other value into 3,
     * and unfollowing turns 1 into 0 and any other value into 2. For example, type 2 followed
     * becomes 3. position must be a valid index into the current list.
     */
    public void toggleFollow(int position, boolean follow) {
        int followSource = fans.get(position).getFollowType();

        if (follow) {
            if (followSource == 0) {
                fans.get(position).setFollowType(1);
            } else {
                fans.get(position).setFollowType(3);
            }
        } else {
            if (followSource == 1) {
                fans.get(position).setFollowType(0);
            } else {
                fans.get(position).setFollowType(2);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The isRefreshing check means the message is sent only when the layout itself is showing the
     * refresh spinner.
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
     * The flag changes at once, while the spinner change is posted to the view's message queue and
     * runs later on the UI thread.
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
