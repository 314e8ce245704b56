/*
 * Dims everything outside the crop area, or outside the circle inscribed in it, with a translucent
 * colour, then draws the grid lines and the frame on top. On every draw it recomputes the crop
 * rectangle from the view's current size and the target aspect ratio through the static
 * CropImageView.computeCropRect, so nothing about the area is kept between frames. The constructor
 * sets default paints, and loadOverlayAttributes can then override them and the flags from the
 * UCropView's styled attributes.
 */
package com.ixdevex.uplive.profile.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevex.uplive.zibo.R;

/**
 * Drawn over the crop image: dims everything outside the crop area (or outside the circle in it)
 * and draws the area's frame and grid.
 */
public class OverlayView extends View {

    /**
     * Reused on every draw and refilled by computeCropRect, so onDraw allocates no rectangle.
     */
    private final RectF cropRect = new RectF();
    /**
     * Reset and rebuilt on each draw, but only when the circular dim layer is on.
     */
    private final Path circlePath = new Path();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float targetAspectRatio;
    /**
     * ARGB colour: black with alpha 0x8c, so the image stays partly visible under the dim layer.
     */
    private int dimmedColor = 0x8c000000;
    private boolean circleDimmedLayer;
    private boolean showFrame = true;
    private boolean showGrid = true;
    /**
     * Counts inner lines, not cells: the default 2 gives three equal rows, and 0 draws no
     * horizontal line.
     */
    private int gridRowCount = 2;
    private int gridColumnCount = 2;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80ffffff);
        gridPaint.setStrokeWidth(1);
    }

    /**
     * Reads the dimmed layer, frame and grid attributes of the UCropView.
     */
    public void loadOverlayAttributes(TypedArray a) {
        // Each getter falls back to the current value, so an attribute missing from the array
        // keeps the constructor's default.
        dimmedColor = a.getColor(R.styleable.ucrop_UCropView_ucrop_dimmed_color, dimmedColor);
        circleDimmedLayer = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_circle_dimmed_layer, circleDimmedLayer);
        showFrame = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_frame, showFrame);
        framePaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_frame_color, framePaint.getColor()));
        framePaint.setStrokeWidth(a.getDimension(R.styleable.ucrop_UCropView_ucrop_frame_stroke_size, framePaint.getStrokeWidth()));
        showGrid = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_grid, showGrid);
        gridRowCount = a.getInt(R.styleable.ucrop_UCropView_ucrop_grid_row_count, gridRowCount);
        gridColumnCount = a.getInt(R.styleable.ucrop_UCropView_ucrop_grid_column_count, gridColumnCount);
        gridPaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_grid_color, gridPaint.getColor()));
        gridPaint.setStrokeWidth(a.getDimension(R.styleable.ucrop_UCropView_ucrop_grid_stroke_size, gridPaint.getStrokeWidth()));
    }

    /**
     * Read only in onDraw and no redraw is requested here, so a new ratio shows at the next draw.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same size and ratio give the same rectangle on every call, so the overlay follows
        // the view's size from frame to frame.
        CropImageView.computeCropRect(getWidth(), getHeight(), targetAspectRatio, cropRect);
        // An empty rectangle skips the dim layer as well as the grid and frame.
        if (cropRect.isEmpty()) {
            return;
        }
        // The difference clip must apply only to drawColor; without save and restore, the grid and
        // frame inside the area would be clipped away.
        canvas.save();
        if (circleDimmedLayer) {
            circlePath.reset();
            // The radius is half the shorter side, so the circle fits the rectangle; for a 400 by
            // 300 area it is 150.
            circlePath.addCircle(cropRect.centerX(), cropRect.centerY(), Math.min(cropRect.width(), cropRect.height()) / 2, Path.Direction.CW);
            // DIFFERENCE removes the circle from the drawable region, so drawColor fills only the
            // outside.
            canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showGrid) {
            for (int i = 1; i <= gridRowCount; i++) {
                // Line i sits at i/(count+1) of the height: with top 100, height 300 and count 2,
                // the lines fall at y 200 and 300.
                float y = cropRect.top + cropRect.height() * i / (gridRowCount + 1);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
            for (int i = 1; i <= gridColumnCount; i++) {
                float x = cropRect.left + cropRect.width() * i / (gridColumnCount + 1);
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
            }
        }
        // Drawn last, so the frame covers the ends of the grid lines at the edges.
        if (showFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
