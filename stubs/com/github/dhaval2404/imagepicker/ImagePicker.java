package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for com.github.dhaval2404:imagepicker (served only by JitPack, not Maven Central): the
 * builder the app calls, opening the system's content picker for an image (ACTION_GET_CONTENT), or
 * the camera (ACTION_IMAGE_CAPTURE) when camera only, and returning its result with the caller's
 * request code. Crop, compression, size limit and save folder are taken but not applied: the
 * picked image comes back as it is.
 */
public class ImagePicker {
    /** A failed pick's message, in its result (result code 64). */
    public static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        private final Activity activity;
        private boolean cameraOnly;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            return this;
        }

        public Builder galleryOnly() {
            return this;
        }

        public Builder cameraOnly() {
            cameraOnly = true;
            return this;
        }

        public Builder compress(int maxSize) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        public Builder saveDir(File file) {
            return this;
        }

        public void start(int requestCode) {
            Intent intent;
            if (cameraOnly) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
