// Stand-in for the maker's load-state callback.
package com.fanzhou.fragment;

import android.support.v4.app.FragmentManager;

public interface LoadSateCallback {
	void loadSuccess(FragmentManager fm);

	void loadFailed(String msg, int code);
}
