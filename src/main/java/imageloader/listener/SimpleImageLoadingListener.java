package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Empty implementation of {@link ImageLoadingListener}
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {
	/**
	 * Subclasses can override only the callbacks they need; the rest do nothing.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// no op
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// no op
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// no op
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// no op
	}
}
