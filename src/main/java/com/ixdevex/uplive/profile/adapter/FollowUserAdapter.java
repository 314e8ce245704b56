/*
 * Adapter for FollowUserModel rows using the item_focus_list layout and a FollowUserHolder, which
 * also receives the showButton flag. The flag is fixed at construction and handed to every holder.
 * The listener is copied in as each holder is created, so it must be set before rows are built.
 * The field's initial true is always replaced by the constructor argument.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.profile.adapter.holder.FollowUserHolder;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class FollowUserAdapter extends RecyclerAdapter<FollowUserModel> {

    private OnUserClickListener listener;
    private boolean showButton = true;

    public FollowUserAdapter(List<FollowUserModel> list, BaseController manager, boolean showButton) {
        super(list, manager);
        this.showButton = showButton;
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_focus_list, null);
        FollowUserHolder vh = new FollowUserHolder(manager, view, showButton);
        vh.setListener(listener);
        return vh;
    }

}
