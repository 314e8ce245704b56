/*
 * Shows the list of withdraw records under a header with the total amount, with pull-to-refresh
 * and load-more when the list is scrolled to its end. The view asks its controller for data with
 * message codes: 102 to retry from the empty view, 103 with the page number to load more, and the
 * action given to setRefreshListener to refresh. The controller answers through showRecords,
 * showNetError, showNoMore and setRefreshing. The records list, the page counter and the
 * refreshing flag are shared between the scroll listener and those callbacks. The list and its
 * adapter exist only after initViews has run.
 */
package com.ixdevex.uplive.profile.edit;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ErrorView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.model.mall.WithdrawRecordModel;
import com.ixdevex.uplive.model.mall.WithdrawRecordModels;
import com.ixdevex.uplive.profile.adapter.WithdrawRecordAdapter;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.widget.SpaceItemDecoration;
import com.ixdevex.uplive.widget.VSwipRefreshLayout;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawRecordFragment extends BaseView {
    private ToolbarHelper titleBar;
    private TextView moneyText;
    private RecyclerView recyclerView;
    private ErrorView emptyView;
    private VSwipRefreshLayout refreshLayout;
    private List<WithdrawRecordModel> records;
    private WrapContentLinearLayoutManager layoutManager;
    private WithdrawRecordAdapter adapter;
    /**
     * Updated on every scroll event and read when scrolling stops, to tell whether the last item
     * is on screen.
     */
    private int lastVisiblePosition; //最后一个可见位置
    /**
     * While true, the scroll listener asks for no further page, so a load-more cannot overlap a
     * refresh.
     */
    private boolean refreshing; //正在刷新
    /**
     * Page number sent with the next load-more message; showRecords sets it to 2 after a first
     * page and raises it by one after each later page.
     */
    private int page = 1; //加载的页码

    public WithdrawRecordFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.fragment_withdraw_records, inflater, container);
    }

    @Override
    public void initViews() {
        titleBar = new ToolbarHelper(rootView, controller.activity);
        titleBar.setTitleRes(R.string.withdraw_records);

        moneyText = (TextView) rootView.findViewById(R.id.txtWithdrawMoney);
        refreshLayout = (VSwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getColorById(R.color.colorPrimary));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerWithdraw);

        // The retry button shows the content area again and asks the controller for a fresh load
        // (message 102).
        emptyView = new ErrorView(rootView, controller);
        emptyView.setEmptyDescRes(R.string.withdraw_empty)
                .setActionView(refreshLayout)
                .setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyView.showContent();
                        controller.sendEmptyMessage(102);
                    }
                });

        initRecycler();
    }

    private void initRecycler() {
        // The total reads "0" until the first page arrives with the real amount.
        moneyText.setText("0");
        records = new ArrayList<>();
        layoutManager = new WrapContentLinearLayoutManager(controller.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter is given this same list object, so clearing or filling records and then
        // calling notifyDataSetChanged updates what is shown.
        adapter = new WithdrawRecordAdapter(records, controller);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.one_dp)));
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load-more fires only when scrolling has stopped, the last item is visible, there are
            // at least 15 items and no refresh is running. For example, with 15 items and the last
            // visible position at 14, 14 + 1 == 15 holds and message 103 is sent with the current
            // page; with 14 items it never fires.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()
                    && adapter.getItemCount() >= 15 && !refreshing) {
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
     * loadMore is false for a first page or a refresh. For example, a refresh clears the list and
     * sets page to 2; the next load-more then sends 2, and when that page arrives page becomes 3.
     */
    public void showRecords(WithdrawRecordModels models, boolean loadMore) {
        //更新提现总额 (each first page, a refresh included, brings the total)
        if (!loadMore) {
            // The currency symbol, if present, is followed by a space; when it is null, only the
            // formatted number is shown.
            moneyText.setText((models.getCurrencySymbol() == null ? "" : models.getCurrencySymbol() + " ")
                    + AppUtils.formatFloat(models.getTotalMoney()));
        }
        if (!loadMore) {
            records.clear();
            page = 2;
        } else {
            page++;
        }
        // A null model list counts as "no more data": the empty view appears if nothing is listed
        // yet, otherwise a snackbar. The page counter has already advanced in this case.
        if (models.getModels() == null) {
            showNoMore();
            adapter.notifyDataSetChanged();
        } else {
            records.addAll(models.getModels());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A full-screen error appears only when the list is empty; if records are already shown, they
     * stay and a snackbar reports the error.
     */
    public void showNetError() {
        if (records.size() == 0) {
            emptyView.showError();
        } else {
            showLongSnackbarRes(R.string.net_error);
        }
    }

    public void showNoMore() {
        if (records.size() == 0) {
            emptyView.showEmpty();
        } else {
            showLongSnackbarRes(R.string.load_more_no);
        }
    }

    /**
     * The action code comes from the caller. The refreshing flag is set before the request is
     * sent, so load-more stays blocked until setRefreshing(false) is called.
     */
    public void setRefreshListener(final int action) {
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
     * The flag changes at once, so the scroll listener sees it immediately, while the spinner
     * change is posted to the layout's queue and runs on the UI thread.
     */
    public void setRefreshing(final boolean refreshing) {
        this.refreshing = refreshing;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
