/*
 * Turns touch events into calls to transformImage. A ScaleGestureDetector handles two-finger
 * pinches, and a one-finger drag moves the image by the change since the last event.
 * transformImage then keeps the image covering the crop area.
 */
package com.ixdevex.uplive.profile.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The crop image that the user moves with one finger and zooms with two.
 */
public class GestureCropImageView extends CropImageView {

    private ScaleGestureDetector scaleDetector;
    /**
     * The last pointer position is updated on every move, even when no drag is applied, so the
     * first drag after a pinch starts from the current point instead of jumping.
     */
    private float lastX;
    private float lastY;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                transformImage(0, 0, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    // A scale factor of 1 makes postScale a no-op whatever its focus, so only the
                    // translation applies.
                    transformImage(event.getX() - lastX, event.getY() - lastY, 1f, 0, 0);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so the view keeps receiving the move events
        // that follow the down event.
        return true;
    }
}
