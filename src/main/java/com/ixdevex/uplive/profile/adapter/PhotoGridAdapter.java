/*
 * Feeds a list of PhotoModel to an AdapterView. Cell views are recycled through the
 * PhotoGridHolder kept in each view's tag, and taps become messages to the controller. The list is
 * held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.ixdevex.uplive.profile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.user.PhotoModel;
import com.ixdevex.uplive.profile.adapter.holder.PhotoGridHolder;

import java.util.List;

/**
 * The cells of the photo grid, each a PhotoGridHolder. A tap on a cell goes to the controller as
 * message 103 with the cell's PhotoModel.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private BaseController controller;
    private List<PhotoModel> photos;

    public PhotoGridAdapter(BaseController controller, List<PhotoModel> photos) {
        this.controller = controller;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoGridHolder holder;
        // A new view stores its holder as the tag, and a recycled view gives that holder back. The
        // tag must therefore always be a PhotoGridHolder.
        if (convertView == null) {
            holder = new PhotoGridHolder(controller);
            convertView = holder.onCreateView(parent);
            convertView.setTag(holder);
        } else {
            holder = (PhotoGridHolder) convertView.getTag();
        }
        // Binds on every call, since a recycled view still shows the photo of its former position.
        holder.bind(photos.get(position));
        // The listener is replaced each time so that it captures this call's position, not the one
        // the view was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the model up at tap time, so it gets whatever the list holds at that index
                // then.
                controller.sendMessage(controller.obtainMessage(103, photos.get(position)));
            }
        });
        return convertView;
    }
}
