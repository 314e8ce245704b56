package com.ixdevex.uplive.profile.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixdevex.uplive.zibo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows an image behind a crop area (centred, as large as fits, of the target aspect ratio),
 * keeps the image covering that area, and writes the part inside it to a file.
 */
public class CropImageView extends ImageView {

    /** Larger images are decoded at a reduced size: at most this many pixels per side. */
    private static final int MAX_SIDE = 2048;

    /**
     * Told when the crop area's aspect ratio (width / height) changes.
     */
    public interface CropBoundsChangeListener {
        void onAspectRatioChanged(float cropRatio);
    }

    protected final Matrix imageMatrix = new Matrix();
    protected final RectF cropRect = new RectF();
    protected Bitmap bitmap;
    /** Width / height of the crop area; 0 takes the image's own ratio. */
    private float targetAspectRatio;
    private CropBoundsChangeListener cropBoundsChangeListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        cropBoundsChangeListener = listener;
    }

    /**
     * Reads the aspect ratio (ucrop_aspect_ratio_x / ucrop_aspect_ratio_y) of the UCropView.
     */
    public void loadCropAttributes(TypedArray a) {
        float x = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_x, 0);
        float y = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_y, 0);
        targetAspectRatio = x == 0 || y == 0 ? 0 : x / y;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        if (bitmap != null) {
            onImageChanged();
        }
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio == 0 && bitmap != null) {
            return (float) bitmap.getWidth() / bitmap.getHeight();
        }
        return targetAspectRatio;
    }

    /**
     * Shows the image file; false if it can't be read.
     */
    public boolean setImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return false;
        }
        bitmap = decoded;
        setImageBitmap(bitmap);
        onImageChanged();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            onImageChanged();
        }
    }

    private void onImageChanged() {
        if (cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onAspectRatioChanged(getTargetAspectRatio());
        }
        computeCropRect(getWidth(), getHeight(), getTargetAspectRatio(), cropRect);
        if (cropRect.isEmpty()) {
            return;
        }
        // The smallest scale at which the image covers the crop area, centred on it.
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(imageMatrix);
    }

    /**
     * Moves and scales the image by the given amounts, then keeps it covering the crop area.
     */
    protected void transformImage(float dx, float dy, float scaleFactor, float focusX, float focusY) {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        imageMatrix.postTranslate(dx, dy);
        imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        RectF image = getImageRect();
        if (image.width() < cropRect.width() || image.height() < cropRect.height()) {
            float grow = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
            imageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            image = getImageRect();
        }
        float shiftX = image.left > cropRect.left ? cropRect.left - image.left
                : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float shiftY = image.top > cropRect.top ? cropRect.top - image.top
                : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        imageMatrix.postTranslate(shiftX, shiftY);
        setImageMatrix(imageMatrix);
    }

    private RectF getImageRect() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        return image;
    }

    /**
     * Writes the part of the image inside the crop area to the file as JPEG; false if there is no
     * image or the file can't be written.
     */
    public boolean cropAndSaveImage(File out) {
        if (bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The crop area of a view of the given size: centred, as large as fits, of the given aspect
     * ratio (width / height). Empty when the size or ratio is unknown.
     */
    static void computeCropRect(int width, int height, float ratio, RectF out) {
        if (width <= 0 || height <= 0 || ratio <= 0) {
            out.setEmpty();
            return;
        }
        float cropWidth = width;
        float cropHeight = width / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratio;
        }
        out.set((width - cropWidth) / 2, (height - cropHeight) / 2, (width + cropWidth) / 2, (height + cropHeight) / 2);
    }
}
