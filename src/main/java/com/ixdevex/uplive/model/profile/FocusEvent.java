package com.ixdevex.uplive.model.profile;

/**
 * Posted when the user has followed or unfollowed someone.
 */
public class FocusEvent {
}
