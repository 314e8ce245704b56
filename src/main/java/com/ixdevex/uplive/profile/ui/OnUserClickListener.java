package com.ixdevex.uplive.profile.ui;

/**
 * Told when a user in a list is tapped.
 */
public interface OnUserClickListener {
    void onUserClick(long uid);
}
