package com.ixdevex.uplive.profile.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.user.PhotoModel;
import com.ixdevex.uplive.profile.edit.PhotoPickPage;
import com.ixdevex.uplive.profile.ui.PhotoEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the photo grid: 104 reads the photos of the album folder given as "imagePath"
 * (all photos without it), 103 takes the tapped photo back to the avatar screen to be cropped.
 */
public class PhotoPickHandler extends BaseController {

    private PhotoPickPage pickPage;

    public PhotoPickHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        pickPage = new PhotoPickPage(this, inflater, parent);
        this.setView(pickPage);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 103:
                // Back to the avatar screen below the album screens, which close.
                Intent intent = new Intent(activity, PhotoEditActivity.class);
                intent.putExtra("imagePath", ((PhotoModel) msg.obj).getPath());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 104:
                String folder = activity.getIntent().getStringExtra("imagePath");
                List<PhotoModel> photos = new ArrayList<>();
                for (PhotoModel photo : PhotoAlbumListHandler.loadPhotos(activity)) {
                    if (TextUtils.isEmpty(folder) || photo.getPath().startsWith(folder)) {
                        photos.add(photo);
                    }
                }
                pickPage.replacePhotos(photos);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return pickPage;
    }
}
