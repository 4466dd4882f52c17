// Stand-in for the push SDK's message manager: plain singleton holding the app's listener.
package com.qq.xg;

import com.fanzhou.message.push.PushMessageListener;

public class PushMessageManager {
	private static final PushMessageManager instance = new PushMessageManager();

	private PushMessageListener listener;

	private PushMessageManager() {
	}

	public static PushMessageManager getInstance() {
		return instance;
	}

	public PushMessageListener getListener() {
		return listener;
	}

	public void setListener(PushMessageListener listener) {
		this.listener = listener;
	}
}
