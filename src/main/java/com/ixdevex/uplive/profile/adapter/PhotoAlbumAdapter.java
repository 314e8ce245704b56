/*
 * Adapter that shows each PhotoModel in an item_photo_album row through a PhotoAlbumHolder,
 * passing the holder only the controller. Unlike the user list adapters, it holds no listener and
 * sets none on its holders.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.user.PhotoModel;
import com.ixdevex.uplive.profile.adapter.holder.PhotoAlbumHolder;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class PhotoAlbumAdapter extends RecyclerAdapter<PhotoModel> {

    public PhotoAlbumAdapter(List<PhotoModel> list, BaseController manager) {
        super(list, manager);
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_photo_album, null);
        PhotoAlbumHolder vh = new PhotoAlbumHolder(manager, view);
        return vh;
    }
}
