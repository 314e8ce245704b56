/*
 * Supplies live room rows: every holder it creates gets the item_main_live_list layout, the list's
 * live type and, when the four-argument constructor was used, a country name. The holder uses
 * these two values to pick analytics events and to decide how the country is shown and whether its
 * label reacts to taps.
 */
package com.ixdevex.uplive.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.main.adapter.holder.LiveListHolder;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class LiveListAdapter extends RecyclerAdapter<LiveListModel> {
    private String liveType;
    /**
     * Stays null with the three-argument constructor; holders then treat the list as not being a
     * country list.
     */
    private String countryName;

    public LiveListAdapter(List<LiveListModel> datas, BaseController manager, String liveType) {
        super(datas, manager);
        this.liveType = liveType;
    }

    public LiveListAdapter(List<LiveListModel> datas, BaseController manager, String liveType, String countryName) {
        super(datas, manager);
        this.liveType = liveType;
        this.countryName = countryName;
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_main_live_list, null);
        LiveListHolder holder = new LiveListHolder(manager, view, liveType);
        holder.setCountryName(countryName);
        return holder;
    }
}
