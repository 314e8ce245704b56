/*
 * Adapter that lists WithdrawRecordModel entries. For each row it inflates item_withdraw_records
 * and hands it, with the controller, to a WithdrawRecordHolder that does the binding. List and
 * controller are fixed at construction, and it takes no listener or flags.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.WithdrawRecordModel;
import com.ixdevex.uplive.profile.adapter.holder.WithdrawRecordHolder;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class WithdrawRecordAdapter extends RecyclerAdapter<WithdrawRecordModel> {

    public WithdrawRecordAdapter(List<WithdrawRecordModel> list, BaseController manager) {
        super(list, manager);
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_withdraw_records, null);
        WithdrawRecordHolder vh = new WithdrawRecordHolder(manager, view);
        return vh;
    }

}
