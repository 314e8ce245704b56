/*
 * Two paths lead into the crop screen. A photo picked in the grid arrives through onNewIntent,
 * because the grid starts this activity with CLEAR_TOP and SINGLE_TOP. The page's take-photo
 * CropEvent instead starts the camera, and onActivityResult handles the result. Both paths end in
 * showCrop, which replaces the controller's view with a square crop screen while cropView is
 * non-null. OK saves the crop to a cache file and gives its Uri to ProfilePhotoPage.onImageResult.
 * Cancel and back return through closeCrop.
 */
package com.ixdevex.uplive.profile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.model.profile.CropEvent;
import com.ixdevex.uplive.profile.crop.UCropView;
import com.ixdevex.uplive.profile.edit.ProfilePhotoPage;
import com.ixdevex.uplive.profile.presenter.AvatarEditHandler;
import com.ixdevex.uplive.zibo.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Shows an avatar and changes the own one: a photo picked in the albums (it comes back here as
 * "imagePath") or taken with the camera is cropped square here, then handed to the page, which
 * uploads it.
 */
public class PhotoEditActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to recognise the camera's answer.
     */
    private static final int REQUEST_CAMERA = 1001;

    private AvatarEditHandler controller;
    private UCropView cropView;
    /**
     * Set in onCropEvent before the camera starts; a camera result that arrives while it is null
     * is ignored.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new AvatarEditHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent carrying "imagePath" opens the crop; intents without it leave the
        // current screen as it is.
        String imagePath = intent.getStringExtra("imagePath");
        if (imagePath != null) {
            showCrop(imagePath);
        }
    }

    /**
     * The page's "take photo": the camera writes the photo to a file of this app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCropEvent(CropEvent event) {
        // The external cache is used when there is one, else the internal cache; the fixed name
        // means each capture overwrites the last.
        cameraFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "avatar_camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // No app can take the capture intent: a dialog shows the camera permission text instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            controller.showDialogRes(R.string.permission_camera);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture (anything but RESULT_OK) leaves the screen unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            showCrop(cameraFile.getPath());
        }
    }

    /**
     * Shows the image file in a square crop frame with cancel and OK below it.
     */
    private void showCrop(String imagePath) {
        // A fresh crop view each time, so nothing from an earlier crop remains.
        cropView = new UCropView(this, null);
        // A ratio of 1 makes the crop square.
        cropView.getCropImageView().setTargetAspectRatio(1f);
        // If the image cannot be read, the controller's view stays the content and back keeps its
        // normal behaviour.
        if (!cropView.getCropImageView().setImagePath(imagePath)) {
            // Not an image that can be read: nothing to crop.
            cropView = null;
            return;
        }
        LinearLayout bar = new LinearLayout(this);
        // Width 0 with weight 1 on both buttons splits the bar into two equal halves.
        bar.addView(createButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCrop();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(createButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed file in the internal cache, overwritten on each OK.
                File out = new File(getCacheDir(), "avatar_crop.jpg");
                // A failed save leaves the crop screen open so the user can try again or cancel.
                if (cropView.getCropImageView().cropAndSaveImage(out)) {
                    // The controller's view is the content again before the page receives the
                    // image.
                    closeCrop();
                    ((ProfilePhotoPage) controller.getAdapter()).onImageResult(Uri.fromFile(out));
                }
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The FrameLayout draws later children on top, so the bar sits over the bottom of the crop
        // view.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView createButton(int textRes, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // Sixteen times the one_dp dimension, so the padding is 16dp at any density.
        int padding = getResources().getDimensionPixelSize(R.dimen.one_dp) * 16;
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    private void closeCrop() {
        // A null cropView marks the crop as closed, which onBackPressed checks.
        cropView = null;
        setContentView(controller.getView());
    }

    @Override
    public void onBackPressed() {
        // While cropping, back only closes the crop; the activity stays open.
        if (cropView != null) {
            closeCrop();
        } else {
            super.onBackPressed();
        }
    }
}
