// Stand-in for the push SDK's message receiver: plain, turns a notification-clicked broadcast into a result for the listener.
package com.qq.xg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fanzhou.message.push.PushMessageListener;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushClickedResult;

public class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFICATION_CLICKED = "com.qq.xg.action.NOTIFICATION_CLICKED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			onNotifactionClickedResult(context, new XGPushClickedResult());
		}
	}

	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		PushMessageListener listener = PushMessageManager.getInstance().getListener();
		if (listener != null) {
			listener.onNotifactionClicked(context, message);
		}
	}
}
