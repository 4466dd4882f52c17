// Stand-in for the maker's empty task listener, to override in part.
package com.fanzhou.task;

public class AsyncTaskListenerImpl implements AsyncTaskListener {
	public void onPreExecute() {
	}

	public void onPostExecute(Object obj) {
	}

	public void onUpdateProgress(Object obj) {
	}
}
