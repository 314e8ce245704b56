/*
 * Builds the album list from the device gallery. On 104, loadPhotos returns every image newest
 * first, and the images are grouped by bucket name into an insertion-ordered map. Albums therefore
 * appear in the order of their newest photo, and each album keeps its photos newest first. On 103,
 * the row's photo goes to the page's openAlbum. loadPhotos is static and is also used by the photo
 * grid controller to filter by folder.
 */
package com.ixdevex.uplive.profile.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.user.PhotoModel;
import com.ixdevex.uplive.profile.edit.PhotoAlbumListPage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller for the album list: 104 reads the gallery and shows one row per album, 103 opens the
 * album of the row's PhotoModel.
 */
public class PhotoAlbumListHandler extends BaseController {

    private PhotoAlbumListPage albumPage;

    public PhotoAlbumListHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        albumPage = new PhotoAlbumListPage(this, inflater, parent);
        this.setView(albumPage);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 103:
                albumPage.openAlbum((PhotoModel) msg.obj);
                break;
            case 104:
                // First-seen order is kept: photos A in Camera, B in Screenshots and C in Camera
                // give Camera [A, C], then Screenshots [B].
                Map<String, List<PhotoModel>> albums = new LinkedHashMap<>();
                for (PhotoModel photo : loadPhotos(activity)) {
                    // getFileName holds the bucket name here, since loadPhotos fills it from
                    // BUCKET_DISPLAY_NAME.
                    List<PhotoModel> album = albums.get(photo.getFileName());
                    if (album == null) {
                        album = new ArrayList<>();
                        albums.put(photo.getFileName(), album);
                    }
                    album.add(photo);
                }
                albumPage.showAlbums(albums);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return albumPage;
    }

    /**
     * The images of the gallery (MediaStore), newest first: path and album (bucket) name each.
     */
    public static List<PhotoModel> loadPhotos(Context context) {
        List<PhotoModel> photos = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the file path (DATA) and
        // 1 is the bucket name.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // The resolver can return null; an empty list then yields an album page with no rows.
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                PhotoModel photo = new PhotoModel();
                photo.setPath(cursor.getString(0));
                photo.setFileName(cursor.getString(1));
                // Rows without a path or bucket are dropped, so the grouping key and the grid's
                // path filter never see null.
                if (photo.getPath() != null && photo.getFileName() != null) {
                    photos.add(photo);
                }
            }
        } finally {
            // In finally, so the cursor closes even if reading a row throws.
            cursor.close();
        }
        return photos;
    }
}
