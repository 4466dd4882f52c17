// Stand-in for the maker's cache cleaning service: small real implementation on the app's cache folders.
package com.fanzhou.ui.settings;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearCacheService extends Service {

	public interface ClearCacheListener {
		void onCalcCacheNotFinished();

		void onCalcCacheFinished(long size);

		void onClearCacheStart();

		void onClearCacheFinished();

		void onClearCacheProgress(int progress);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ClearCacheBinder binder = new ClearCacheBinder();
	private ClearCacheListener listener;
	// Both are only touched on the main thread.
	private int calculating;
	private boolean clearing;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class ClearCacheBinder extends Binder {

		public void setClearCacheListener(ClearCacheListener l) {
			listener = l;
		}

		/** Sums the cache files on a background thread, then calls onCalcCacheFinished on the main thread. */
		public void calculateCacheSize() {
			calculating++;
			new Thread() {
				@Override
				public void run() {
					final long size = sizeOf(cacheDirs());
					handler.post(new Runnable() {
						@Override
						public void run() {
							calculating--;
							if (listener != null) {
								listener.onCalcCacheFinished(size);
							}
						}
					});
				}
			}.start();
		}

		/** Deletes the cache files; while a size calculation (or a clear) is running it calls onCalcCacheNotFinished instead. */
		public void clearCache() {
			if (calculating > 0 || clearing) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onCalcCacheNotFinished();
						}
					}
				});
				return;
			}
			clearing = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onClearCacheStart();
					}
				}
			});
			new Thread() {
				@Override
				public void run() {
					List<File> dirs = cacheDirs();
					List<File> files = new ArrayList<File>();
					List<File> subDirs = new ArrayList<File>();
					for (File dir : dirs) {
						collect(dir, files, subDirs);
					}
					int total = files.size();
					if (total == 0) {
						postProgress(100);
					}
					for (int i = 0; i < total; i++) {
						files.get(i).delete();
						postProgress((i + 1) * 100 / total);
					}
					// Deepest folders come last in the list, so walk it backwards.
					for (int i = subDirs.size() - 1; i >= 0; i--) {
						subDirs.get(i).delete();
					}
					final long remaining = sizeOf(dirs);
					handler.post(new Runnable() {
						@Override
						public void run() {
							clearing = false;
							if (listener != null) {
								listener.onClearCacheFinished();
								listener.onCalcCacheFinished(remaining);
							}
						}
					});
				}
			}.start();
		}
	}

	private void postProgress(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onClearCacheProgress(percent);
				}
			}
		});
	}

	private List<File> cacheDirs() {
		List<File> dirs = new ArrayList<File>();
		File dir = getCacheDir();
		if (dir != null) {
			dirs.add(dir);
		}
		dir = getExternalCacheDir();
		if (dir != null) {
			dirs.add(dir);
		}
		return dirs;
	}

	private static long sizeOf(List<File> dirs) {
		List<File> files = new ArrayList<File>();
		for (File dir : dirs) {
			collect(dir, files, new ArrayList<File>());
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		return size;
	}

	/** Adds the files under dir to files and its sub-folders (parents first) to subDirs. */
	private static void collect(File dir, List<File> files, List<File> subDirs) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				subDirs.add(child);
				collect(child, files, subDirs);
			} else {
				files.add(child);
			}
		}
	}
}
