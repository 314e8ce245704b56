/*
 * Gives each FollowUserModel row a FollowUserHolder built from the item_focus_list layout, passing
 * along the controller the adapter was created with.
 */
package com.ixdevex.uplive.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.main.adapter.holder.FollowUserHolder;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * 关注
 */
public class FollowListAdapter extends RecyclerAdapter<FollowUserModel> {

    public FollowListAdapter(List<FollowUserModel> datas, BaseController manager) {
        super(datas, manager);
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, layout attributes on the row's root are not turned into layout
        // params at inflation.
        View view = View.inflate(parent.getContext(), R.layout.item_focus_list, null);
        return new FollowUserHolder(manager, view);
    }
}
