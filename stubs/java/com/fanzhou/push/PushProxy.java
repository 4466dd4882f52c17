// Stand-in for the maker's push client: plain, it hands the listener on and does no network work.
package com.fanzhou.push;

import android.content.Context;

import com.fanzhou.message.push.PushMessageListener;
import com.fanzhou.task.AsyncTaskListener;
import com.qq.xg.PushMessageManager;

public class PushProxy {
	private static PushProxy instance;

	public static synchronized PushProxy getInstance() {
		if (instance == null) {
			instance = new PushProxy();
		}
		return instance;
	}

	public void initPushService(Context context, PushMessageListener listener) {
		PushMessageManager.getInstance().setListener(listener);
	}

	public void bind(Context context) {
	}

	public void unbind(Context context) {
	}

	public void cancelClient(Context context, AsyncTaskListener listener) {
		listener.onPostExecute(null);
	}
}
