// Stand-in for the maker's background runner: runs its callback off the main thread.
package com.fanzhou.task;

public class RunInBackgroundTask extends MyAsyncTask<Void, Void> {
	private RunCallBack runCallBack;

	public interface RunCallBack {
		void run();
	}

	public void setRunCallBack(RunCallBack runCallBack) {
		this.runCallBack = runCallBack;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (runCallBack != null) {
			runCallBack.run();
		}
		return null;
	}
}
