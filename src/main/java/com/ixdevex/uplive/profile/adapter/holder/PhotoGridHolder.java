/*
 * Builds and binds one square cell of a local photo grid. onCreateView inflates the layout and
 * calls bindViews, which sizes the image for three or four columns from the screen width. bind
 * then loads the photo's file path at a 120 by 120 decode size and uses the image's tag to skip
 * reloading the same path.
 */
package com.ixdevex.uplive.profile.adapter.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.model.user.PhotoModel;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoGridHolder extends BaseHolder {

    private SimpleDraweeView photoView;
    int thumbWidth = 120;
    int thumbHeight = 120;

    public PhotoGridHolder(BaseController manager) {
        super(manager);
    }

    public View onCreateView(ViewGroup parentView) {
        // controller comes from BaseHolder; inflating with attachToRoot false leaves adding the
        // view to the caller.
        View itemView = LayoutInflater.from(controller.getActivity()).inflate(R.layout.item_photo_grid, parentView, false);
        bindViews(itemView);
        return itemView;
    }

    public void bind(PhotoModel model) {
        // An empty path clears the image and tag, so a recycled cell shows nothing of its previous
        // item.
        if (TextUtils.isEmpty(model.getPath())) {
            photoView.setImageURI((Uri) null);
            photoView.setTag(null);
            return;
        }
        // The tag holds the last path loaded, so only a new path builds a Fresco request; the old
        // controller is passed so it can be reused.
        if (photoView.getTag() == null || !photoView.getTag().equals(model.getPath())) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + model.getPath()))
                    .setResizeOptions(new ResizeOptions(thumbWidth, thumbHeight)).build();
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(photoView.getController()).build();
            photoView.setController(draweeController);
            photoView.setTag(model.getPath());
        }
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        int layoutW = AppUtils.getScreenWidth(controller.getActivity());
        // Widths over 720 px give four columns and others give three, after subtracting 8 times
        // two_dp. If two_dp is 6 px on a 1080 px screen: (1080 − 48) / 4 = 258 px a side; at
        // exactly 720 px with 4 px: (720 − 32) / 3 = 229, with integer division dropping the
        // remainder.
        if (layoutW > 720) {
            layoutW = (layoutW - 8 * controller.getActivity().getResources().getDimensionPixelSize(R.dimen.two_dp)) / 4;
        } else {
            layoutW = (layoutW - 8 * controller.getActivity().getResources().getDimensionPixelSize(R.dimen.two_dp)) / 3;
        }

        return new RelativeLayout.LayoutParams(layoutW, layoutW);
    }

    @Override
    public void bindViews(View itemView) {
        photoView = (SimpleDraweeView) itemView.findViewById(R.id.ivPhoto);
        photoView.setLayoutParams(createLayoutParams());
    }
}
