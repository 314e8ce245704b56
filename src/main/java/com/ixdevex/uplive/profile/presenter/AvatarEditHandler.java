/*
 * Runs the avatar edit screen, with one ProfilePhotoPage serving as both its view and its list
 * adapter. A MSG_UPLOAD_AVATAR message starts an image upload, and Uploader reports the outcome
 * back to onUploadResult. When the response carries data.url, that URL is written to the session
 * and the local avatar store. The page then gets an event key that depends on whether a photo was
 * chosen, and a ProfileEditEvent is broadcast. A null response or any exception while reading the
 * reply shows a network error snackbar instead.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.login.mobile.UserAvatarStore;
import com.ixdevex.uplive.model.profile.ProfileEditEvent;
import com.ixdevex.uplive.profile.edit.ProfilePhotoPage;
import com.ixdevex.uplive.util.JsonWrapper;
import com.ixdevex.uplive.util.Uploader;
import com.ixdevex.uplive.zibo.R;

import java.util.HashMap;

public class AvatarEditHandler extends BaseController implements Uploader.UploadCallback {

    public static final int MSG_UPLOAD_AVATAR = 1000;
    private ProfilePhotoPage photoPage;
    private boolean uploading;

    public AvatarEditHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        photoPage = new ProfilePhotoPage(this, inflater, parent);
        this.setView(photoPage);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD_AVATAR:
                // msg.obj must be a String, or the cast throws ClassCastException; it is handed to
                // Uploader unchanged as its type argument.
                uploadAvatar((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return photoPage;
    }

    private void uploadAvatar(String type) {
        // Upload parameters: the module name, the session user id turned into a string (for
        // example 42 becomes "42"), and a fixed description.
        HashMap params = new HashMap<>();
        params.put("module", "avatar");
        params.put("uid", UserSession.getUserId() + "");
        params.put("desc", "update  avatar");
        // The loader stays up until onUploadResult, which hides it first on every path, whether
        // the upload succeeds, returns null or throws.
        showLoading();
        Uploader.uploadFile(getActivity(),
                Uploader.UploadType.IMAGE,
                type,
                params,
                this);
    }

    @Override
    public void onUploadResult(String type, Uploader.UploadType uploadType, JsonWrapper response) {
        hideLoading();
        try {
            if (response != null) {
                // A missing data object or url field ends in the catch block below, so the session
                // and store are left untouched.
                String url = response.getObject("data").getString("url");
                showLongSnackbarRes(R.string.avatar_edit_success);
                UserSession.setAvatarUrl(url);
                UserAvatarStore.saveAvatar(url, "", getActivity().getApplicationContext());
                ProfileEditEvent avatarEditEvent = new ProfileEditEvent();
                avatarEditEvent.setType("AVATAR_EDIT_EVENT");
                // isPhotoChosen true posts the photo success key; false posts the camera key.
                if (photoPage.isPhotoChosen()) {
                    photoPage.postEventKey("avatar_update_photo_success");
                } else {
                    photoPage.postEventKey("avatar_update_camera_success");
                }
                // The edit event is posted last, once the session and local store already hold the
                // new URL.
                EventBus.post(avatarEditEvent);
            } else {
                showLongSnackbarRes(R.string.net_error);
            }
        } catch (Exception e) {
            showLongSnackbarRes(R.string.net_error);
        }

    }
}
