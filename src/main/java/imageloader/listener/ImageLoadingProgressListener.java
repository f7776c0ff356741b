/*
 * Reports image load progress for a URI and view as current and total counts.
 */
package imageloader.listener;

import android.view.View;

public interface ImageLoadingProgressListener {

	void onProgressUpdate(String imageUri, View view, int current, int total);
}
