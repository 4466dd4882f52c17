// Stand-in for the maker's subscription store: small real implementation on SharedPreferences.
package com.fanzhou.dao;

import android.content.Context;

public class RssSharedData {

	public static long getSubscriptionVersionCode(Context context) {
		return context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE).getLong("subscription_version", 0);
	}
}
