/*
 * Shows one album row: its name, item count and a thumbnail decoded from a local file at 80 by 80
 * pixels. The constructor finds the views and makes the whole row clickable. bind stores the
 * PhotoModel as the row's tag, and a tap forwards that tag to the controller as message 103, so
 * bind must run before any tap carries a model.
 */
package com.ixdevex.uplive.profile.adapter.holder;

import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.user.PhotoModel;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoAlbumHolder extends RecyclerHolder implements View.OnClickListener {

    private SimpleDraweeView photoView;
    private TextView nameView;
    private TextView countView;
    int thumbWidth = 80;
    int thumbHeight = 80;

    @Override
    public void setDatas(@NonNull Object object) {
        bind((PhotoModel) object);
    }

    public PhotoAlbumHolder(BaseController manager, View itemView) {
        super(manager, itemView);
        bindViews(itemView);
    }

    public void bindViews(View view) {
        photoView = (SimpleDraweeView) view.findViewById(R.id.ivPhoto);
        nameView = (TextView) view.findViewById(R.id.txtName);
        countView = (TextView) view.findViewById(R.id.txtCount);
        view.setOnClickListener(this);
    }

    public void bind(@NonNull PhotoModel model) {
        nameView.setText(model.getFileName());
        countView.setText(String.valueOf(model.getCount()));
        // The row tag is what onClick forwards, so it is set before the early return for an empty
        // path.
        itemView.setTag(model);

        // With no path the thumbnail and its cached path tag are both cleared, so a reused row
        // loses the earlier album's image.
        if (TextUtils.isEmpty(model.getPath())) {
            photoView.setImageURI((Uri) null);
            photoView.setTag(null);
            return;
        }

        // The path tag skips rebuilding the request when the same album is bound again;
        // ResizeOptions has Fresco decode the file near thumbnail size, and passing the old
        // controller lets Fresco reuse it.
        if (photoView.getTag() == null || !photoView.getTag().equals(model.getPath())) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + model.getPath()))
                    .setResizeOptions(new ResizeOptions(thumbWidth, thumbHeight)).build();
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(photoView.getController()).build();
            photoView.setController(draweeController);
            photoView.setTag(model.getPath());
        }
    }


    @Override
    public void onClick(View v) {
        Message msg = manager.obtainMessage();
        msg.what = 103;
        msg.obj = v.getTag();
        msg.sendToTarget();
    }
}
