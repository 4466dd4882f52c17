// Stand-in for the maker's task base: an AsyncTask that reports to its AsyncTaskListener on the main thread.
package com.fanzhou.task;

import android.os.AsyncTask;

public abstract class MyAsyncTask<Params, Result> extends AsyncTask<Params, Object, Result> {
	private AsyncTaskListener listener;
	private boolean finished;

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		finished = true;
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected void onCancelled() {
		finished = true;
	}
}
