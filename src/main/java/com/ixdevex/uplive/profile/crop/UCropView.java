/*
 * Inflates a layout holding a gesture-driven crop image view and an overlay, then links the two so
 * that a crop aspect-ratio change on the image view becomes the overlay's target ratio and
 * triggers a redraw. Both views read their styled attributes from one shared TypedArray, and
 * callers reach each view through its getter.
 */
package com.ixdevex.uplive.profile.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixdevex.uplive.zibo.R;

/**
 * View for preview and crop business logic.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ucrop_view, this, true);
        cropImageView = (GestureCropImageView) findViewById(R.id.image_view_crop);
        overlayView = (OverlayView) findViewById(R.id.view_overlay);

        // Keeps the overlay's frame matching the image view's crop ratio; postInvalidate only
        // schedules the redraw, so this works even if the listener is called off the UI thread.
        cropImageView.setCropBoundsChangeListener(new CropImageView.CropBoundsChangeListener() {
            @Override
            public void onAspectRatioChanged(float cropRatio) {
                if (overlayView != null) {
                    overlayView.setTargetAspectRatio(cropRatio);
                    overlayView.postInvalidate();
                }
            }
        });

        // One TypedArray serves both loaders, so it must be recycled only after the overlay and
        // the image view have each read from it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);

        overlayView.loadOverlayAttributes(a);
        cropImageView.loadCropAttributes(a);

        a.recycle();
    }

    /**
     * Returning false tells the framework this container does not scroll, so a touched child shows
     * its pressed state at once instead of after a delay.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * @return - {@link GestureCropImageView} instance from the layout.
     */
    @NonNull
    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    /**
     * @return - {@link OverlayView} instance from the layout.
     */
    @NonNull
    public OverlayView getOverlayView() {
        return overlayView;
    }

}
