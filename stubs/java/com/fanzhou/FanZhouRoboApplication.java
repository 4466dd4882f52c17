// Stand-in for the maker's application class: exit() closes every open activity and stops the added services.
package com.fanzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fanzhou.image.loader.SSImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FanZhouRoboApplication extends BaseRoboApplication {
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		SSImageLoader.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		for (String action : serviceActions) {
			stopService(new Intent(action).setPackage(getPackageName()));
		}
	}
}
