package com.ixdevex.uplive.model.profile;

/**
 * Asks for a photo to be taken and cropped as the new avatar.
 */
public class CropEvent {
}
