/*
 * Adapter for a contribution ranking list: each row is an item_contribution_list view wrapped in a
 * ContributionRankHolder that gets the controller and the click listener. getViewHolder copies the
 * current listener into each new holder, so setListener should come before rows are created. Later
 * calls do not reach holders that already exist.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.ContributionRankModel;
import com.ixdevex.uplive.profile.adapter.holder.ContributionRankHolder;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class ContributionRankAdapter extends RecyclerAdapter<ContributionRankModel> {

    private OnUserClickListener listener;

    public ContributionRankAdapter(List<ContributionRankModel> list, BaseController manager) {
        super(list, manager);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_contribution_list, null);
        ContributionRankHolder vh = new ContributionRankHolder(manager, view);
        vh.setListener(listener);
        return vh;
    }

}
