// Stand-in for the maker's base fragment activity: starts an ActivityIntent with its animations.
package com.chaoxing.core;

import android.support.v4.app.FragmentActivity;

import com.fanzhou.ui.ActivityIntent;

public class DefaultFragmentActivity extends FragmentActivity {

	protected void startActivity(ActivityIntent activityIntent) {
		startActivity(activityIntent.getIntent());
		overridePendingTransition(activityIntent.getEnterAnim(), activityIntent.getExitAnim());
	}
}
