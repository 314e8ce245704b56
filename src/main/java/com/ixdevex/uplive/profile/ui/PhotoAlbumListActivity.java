package com.ixdevex.uplive.profile.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.PhotoAlbumListHandler;

/**
 * The albums of the gallery, to pick the new avatar from. The albums load once the storage
 * permission is granted.
 */
public class PhotoAlbumListActivity extends BaseActivity {
    private PhotoAlbumListHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PhotoAlbumListHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the page's storage permission request.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            controller.sendEmptyMessage(104);
        }
    }
}
