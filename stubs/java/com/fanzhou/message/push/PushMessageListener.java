// Stand-in for the maker's push listener: plain, a tapped notification opens the app.
package com.fanzhou.message.push;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushClickedResult;

public class PushMessageListener {

	public void onNotifactionClicked(Context context, XGPushClickedResult result) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
