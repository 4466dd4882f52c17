// Stand-in for the maker's image preview: plain, "preview_image" shows what it was given and
// "fromGallery" hands the chosen picture back at once.
package com.fanzhou.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.fanzhou.ui.PlainScreenActivity;

public class ImagePreviewActivity extends PlainScreenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("fromGallery".equals(getIntent().getAction())) {
			setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
			finish();
		}
	}
}
