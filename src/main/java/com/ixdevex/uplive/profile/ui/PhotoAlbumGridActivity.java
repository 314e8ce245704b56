package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.PhotoPickHandler;

/**
 * The photos of an album, to pick the new avatar from.
 */
public class PhotoAlbumGridActivity extends BaseActivity {
    private PhotoPickHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PhotoPickHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }
}
