// Stand-in for the maker's base application: remembers the services the screens start.
package com.fanzhou;

import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseRoboApplication extends Application {
	protected final Set<String> serviceActions = new LinkedHashSet<String>();

	public void addService(String action) {
		serviceActions.add(action);
	}
}
