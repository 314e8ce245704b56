package com.ixdevex.uplive.profile.edit;

import com.ixdevex.uplive.model.user.PhotoModel;

import java.util.List;

/**
 * The photos of the album opened last: the album list fills it before it starts the photo grid,
 * which shows it.
 */
public class PhotoBrowseState {
    public static List<PhotoModel> photos;
}
