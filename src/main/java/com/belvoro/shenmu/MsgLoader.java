package com.belvoro.shenmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fanzhou.WebInterfaces;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in reader's unread counts of the message centre and of feedback, stores them
 * and tells the listener on the main thread.
 */
public class MsgLoader {

	public interface MsgLoadListener {
		void loadMsgFinished(int number);
	}

	public static void loadMessageCenterUnReadMsg(final Context context, final MsgLoadListener listener) {
		new Thread() {
			public void run() {
				int count = loadCount(context, WebInterfaces.MESSAGE_CENTER_UNREAD_COUNT,
						SaveLoginInfo.getMessageCenterUnReadCount(context));
				SaveLoginInfo.saveMessageCenterUnReadCount(context, count);
				finished(listener, count);
			}
		}.start();
	}

	public static void loadFeedbackUnReadMsg(final Context context, final MsgLoadListener listener) {
		new Thread() {
			public void run() {
				int count = loadCount(context, WebInterfaces.FEEDBACK_UNREAD_COUNT,
						SaveLoginInfo.getFeedbackUnReadCount(context));
				SaveLoginInfo.saveFeedbackUnReadCount(context, count);
				finished(listener, count);
			}
		}.start();
	}

	/**
	 * The server's count, or the stored one when the server does not answer.
	 */
	private static int loadCount(Context context, String url, int storedCount) {
		String json = NetUtil.getString(String.format(url,
				NetUtil.encodeParamter(SaveLoginInfo.getUsername(context))));
		if (json == null) {
			return storedCount;
		}
		try {
			return new JSONObject(json).getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
			return storedCount;
		}
	}

	private static void finished(final MsgLoadListener listener, final int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.loadMsgFinished(count);
			}
		});
	}
}
