/*
 * On a notification click, makes sure the push service has a message listener, then lets the base
 * receiver handle the click.
 */
package com.belvoro.shenmu.receiver;

import android.content.Context;

import com.fanzhou.message.push.PushMessageListener;
import com.fanzhou.push.PushProxy;
import com.qq.xg.PushMessageManager;
import com.qq.xg.receiver.MessageReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

public class GuangZhouMessageReceiver extends MessageReceiver {

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		// Starts the push service with a new PushMessageListener only when none is registered, so
		// an existing listener is kept.
		if (PushMessageManager.getInstance().getListener() == null) {
			PushProxy.getInstance().initPushService(context.getApplicationContext(), new PushMessageListener());
		}
		super.onNotifactionClickedResult(context, message);
	}

}
