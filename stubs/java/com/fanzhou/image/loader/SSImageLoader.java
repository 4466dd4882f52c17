// Stand-in for the maker's image loader: small real implementation (http(s), file://, content://; memory cache only).
package com.fanzhou.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SSImageLoader {

	private static final int TIMEOUT_MS = 10000;

	private static SSImageLoader instance;

	/**
	 * The application's context, given by the application at start; content:// uris are read
	 * through it.
	 */
	private static Context appContext;

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SSImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static synchronized SSImageLoader getInstance() {
		if (instance == null) {
			instance = new SSImageLoader();
		}
		return instance;
	}

	public void loadImage(String uri, DisplayOptions options, SimpleOnLoadingListener listener) {
		load(uri, options, null, listener);
	}

	public void loadImage(String uri, SimpleOnLoadingListener listener) {
		load(uri, new DisplayOptions.Builder().build(), null, listener);
	}

	/** Loads the image and sets it on the view when it decodes. */
	public void displayImage(String uri, ImageView imageView) {
		load(uri, new DisplayOptions.Builder().build(), imageView, new SimpleOnLoadingListener() {
			@Override
			public void onComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					((ImageView) view).setImageBitmap(loadedImage);
				}
			}
		});
	}

	private void load(final String uri, final DisplayOptions options, final View view,
			final SimpleOnLoadingListener listener) {
		if (options.cacheInMemory && uri != null) {
			final Bitmap cached = memoryCache.get(uri);
			if (cached != null) {
				postComplete(uri, view, cached, listener);
				return;
			}
		}
		final Context context = appContext;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				InputStream in = null;
				try {
					in = open(uri, context);
					bitmap = BitmapFactory.decodeStream(in);
				} catch (final Exception e) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onFailed(uri, view, new LoadingException("Cannot read " + uri, e));
						}
					});
					return;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
				}
				if (bitmap != null && options.cacheInMemory) {
					memoryCache.put(uri, bitmap);
				}
				postComplete(uri, view, bitmap, listener);
			}
		});
	}

	private static void postComplete(final String uri, final View view, final Bitmap bitmap,
			final SimpleOnLoadingListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(uri, view, bitmap);
			}
		});
	}

	private static InputStream open(String uri, Context context) throws IOException {
		if (uri == null) {
			throw new IOException("No uri");
		}
		String lower = uri.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP status " + code);
			}
			return conn.getInputStream();
		}
		if (lower.startsWith("file://")) {
			return new FileInputStream(Uri.parse(uri).getPath());
		}
		if (lower.startsWith("content://")) {
			if (context == null) {
				throw new IOException("No Context to read a content:// uri");
			}
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
			if (in == null) {
				throw new IOException("No stream for " + uri);
			}
			return in;
		}
		throw new IOException("Unsupported uri " + uri);
	}
}
