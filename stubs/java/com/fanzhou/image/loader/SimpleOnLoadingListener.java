// Stand-in for the maker's image loading listener: empty callbacks to override.
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleOnLoadingListener {

	/** Called on the main thread; bitmap is null when the data could not be decoded. */
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	/** Called on the main thread when the source could not be read. */
	public void onFailed(String imageUri, View view, LoadingException failReason) {
	}
}
