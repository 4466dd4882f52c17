package com.belvoro.shenmu;

import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.NetUtil;

/**
 * Fetches a page's HTML off the main thread and hands it to the listener (null when it fails).
 */
public class WebHtmlAsyncTask extends MyAsyncTask<String, String> {

	public WebHtmlAsyncTask(AsyncTaskListener listener) {
		setAsyncTaskListener(listener);
	}

	@Override
	protected String doInBackground(String... params) {
		return NetUtil.getString(params[0]);
	}
}
