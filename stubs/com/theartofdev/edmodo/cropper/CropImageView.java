package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the Android Image Cropper library's CropImageView: only its Guidelines option, which
 * the app passes when it opens the crop screen.
 */
public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
