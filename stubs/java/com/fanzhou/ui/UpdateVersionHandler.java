// Stand-in for the maker's update check: plain, there is no update server here.
package com.fanzhou.ui;

import android.app.Activity;

public class UpdateVersionHandler {

	public UpdateVersionHandler(Activity activity) {
	}

	public void checkVersion() {
	}

	public void setPaused(boolean paused) {
	}
}
