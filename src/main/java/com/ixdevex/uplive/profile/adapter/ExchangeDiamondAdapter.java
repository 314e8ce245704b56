/*
 * Adapter for diamond-exchange options: each ExchangeDiamondConfigModel is shown in an
 * item_account_blance row through an ExchangeDiamondHolder. The holder handles its own clicks
 * through the controller, so this adapter keeps no listener. RechargeConfigAdapter uses the same
 * row layout.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.ExchangeDiamondConfigModel;
import com.ixdevex.uplive.profile.adapter.holder.ExchangeDiamondHolder;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class ExchangeDiamondAdapter extends RecyclerAdapter<ExchangeDiamondConfigModel> {


    public ExchangeDiamondAdapter(List<ExchangeDiamondConfigModel> list, BaseController manager) {
        super(list, manager);
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_account_blance, null);
        ExchangeDiamondHolder vh = new ExchangeDiamondHolder(manager, view);
        return vh;
    }
}
