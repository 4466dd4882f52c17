// Stand-in for the maker's share handler of the main screen: plain, it takes no intent data and no result.
package com.fanzhou.ui;

import android.app.Activity;
import android.content.Intent;

public class MainHandler {

	public MainHandler(Activity activity) {
	}

	public void getIntentData() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
