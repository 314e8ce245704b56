/*
 * Shows the signed-in user's balance above a list of exchange options that are loaded elsewhere
 * and handed in through appendConfigs. The constructor inflates the layout. initViews then builds
 * the toolbar, the list and an error view. The list and its adapter share the diamondConfigs list.
 * The balance is read from UserSession each time refreshBalance runs, so callers re-run it after
 * the balance changes.
 */
package com.ixdevex.uplive.profile.edit;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ErrorView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.ExchangeDiamondConfigModel;
import com.ixdevex.uplive.profile.adapter.ExchangeDiamondAdapter;
import com.ixdevex.uplive.widget.SpaceItemDecoration;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币兑换页面
 */

public class ExchangePage extends BaseView {
    private ToolbarHelper toolbar;

    private TextView balanceText;

    private RecyclerView recyclerView;

    private ErrorView stateView;

    private ExchangeDiamondAdapter adapter;

    /**
     * Backing list handed to the adapter in setupList. appendConfigs adds to it and then notifies
     * the adapter.
     */
    private List<ExchangeDiamondConfigModel> diamondConfigs;

    public ExchangePage(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.fragment_exchange_list, inflater, container);
    }


    @Override
    public void initViews() {
        toolbar = new ToolbarHelper(rootView, controller.getActivity());
        toolbar.setTitleRes(R.string.cash_exchange);
        balanceText = (TextView) rootView.findViewById(R.id.txtAccountBalance);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDiamondList);
        // Retry hides the error state and sends message 10056 to the controller, which is expected
        // to start a new load.
        stateView = new ErrorView(rootView, controller).setActionView(recyclerView).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showContent();
                controller.sendEmptyMessage(10056);
            }
        });
        setupList();
        postEventKey("my_ucoin_change_shown");
    }

    private void setupList() {
        // The list is created before the adapter is built with it, so appendConfigs can add to it
        // at any point after initViews.
        diamondConfigs = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(controller.getActivity()));
        adapter = new ExchangeDiamondAdapter(diamondConfigs, controller);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.one_dp)));
        refreshBalance();
    }


    /**
     * Adds after any entries already shown and never clears them. A null argument makes addAll
     * throw a NullPointerException.
     */
    public void appendConfigs(List<ExchangeDiamondConfigModel> configs) {
        diamondConfigs.addAll(configs);
        adapter.notifyDataSetChanged();
    }

    public void refreshBalance() {
        // A balance of -1 is shown as 0, from the first display in setupList on.
        balanceText.setText(String.valueOf(UserSession.getDiamondBalance() == -1L ? 0L : UserSession.getDiamondBalance()));
    }

    /**
     * Swaps the list for the error view, whose retry button sends message 10056 again.
     */
    public void showError() {
        stateView.showError();
    }
}
