// Stand-in for the maker's task listener.
package com.fanzhou.task;

public interface AsyncTaskListener {
	void onPreExecute();

	void onPostExecute(Object obj);

	void onUpdateProgress(Object obj);
}
