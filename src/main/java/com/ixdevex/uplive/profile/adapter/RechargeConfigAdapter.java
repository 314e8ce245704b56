/*
 * Adapter for recharge options: each RechargeConfigModel is bound by a RechargeConfigHolder in an
 * item_account_blance row, the layout ExchangeDiamondAdapter also uses. The holder registers its
 * own click handler and sends messages to the controller, so the adapter passes only the
 * controller.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.RechargeConfigModel;
import com.ixdevex.uplive.profile.adapter.holder.RechargeConfigHolder;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class RechargeConfigAdapter extends RecyclerAdapter<RechargeConfigModel> {


    public RechargeConfigAdapter(List<RechargeConfigModel> list, BaseController manager) {
        super(list, manager);
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_account_blance, null);
        RechargeConfigHolder vh = new RechargeConfigHolder(manager, view);
        return vh;
    }
}
