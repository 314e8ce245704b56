/*
 * Adapter for a list of FollowUserModel users that inflates item_focus_list rows and wraps each in
 * a UserCardHolder. The click listener is copied into each holder as it is created, so setListener
 * must be called before the list first builds rows. Holders made earlier keep the old value, which
 * may be null.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.profile.adapter.holder.UserCardHolder;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class FocusUserAdapter extends RecyclerAdapter<FollowUserModel> {
    private OnUserClickListener listener;

    public FocusUserAdapter(List<FollowUserModel> list, BaseController manager) {
        super(list, manager);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_focus_list, null);
        UserCardHolder vh = new UserCardHolder(manager, view);
        vh.setListener(listener);
        return vh;
    }

}
