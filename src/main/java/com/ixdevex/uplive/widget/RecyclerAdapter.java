package com.ixdevex.uplive.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;

import java.util.List;

/**
 * A list of items, one RecyclerHolder each, with an optional header view above and footer view
 * below them. The list is the caller's: changes to it show after a notify.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    /** View types below 0 are header and footer views; each new one gets a new type. */
    private int lastType;
    private int headerType;
    private int footerType;

    protected List<T> datas;
    protected BaseController manager;
    private View headerView;
    private View footerView;

    public RecyclerAdapter(List<T> datas, BaseController manager) {
        this.datas = datas;
        this.manager = manager;
    }

    /**
     * Creates the holder of an item row.
     */
    public abstract RecyclerHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * Sets the view above the items; null removes it.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerType = --lastType;
        notifyDataSetChanged();
    }

    /**
     * Sets the view below the items; null removes it.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        footerType = --lastType;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position + headerCount());
    }

    /**
     * Replaces the item at position and redraws its row.
     */
    public void notifyItem(T item, int position) {
        datas.set(position, item);
        notifyItemChanged(position + headerCount());
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (datas == null ? 0 : datas.size()) + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return headerType;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return footerType;
        }
        return 0;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            View view = viewType == headerType ? headerView : footerView;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerHolder(manager, view);
        }
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        if (getItemViewType(position) >= 0) {
            int index = position - headerCount();
            holder.setDatas(datas.get(index), index);
        }
    }
}
