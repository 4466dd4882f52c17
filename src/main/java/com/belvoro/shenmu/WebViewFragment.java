/*
 * Fetches a page's HTML in a background task, shows it in the WebView, and on failure shows a
 * load-state fragment that offers a retry. onCreateView binds the views. onActivityCreated then
 * attaches the load-state fragment, sets up the WebView and starts the load, so views exist before
 * they are used. Page scripts call the androidjsbridge object; each call is moved to the UI
 * thread. A CLIENT_OPEN_URL notification carrying JSON opens ArticleDetailActivity with that
 * page's URL and title.
 */
package com.belvoro.shenmu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fanzhou.document.WebViewerParams;
import com.fanzhou.fragment.LoadSateCallback;
import com.fanzhou.fragment.LoadStateFragment;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.util.NetUtil;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastManager;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends Fragment implements LoadStateFragment.OnReloadClickListener, AsyncTaskListener {
	public static final String JSBRIDGE_READY = "NotificationReady";
	public static final String JSBRIDGE_PROTOCOL = "jsbridge://";
	/**
	 * Matched with endsWith, so any notification name ending in this text also opens a page.
	 */
	public static final String CLIENT_OPEN_URL = "CLIENT_OPEN_URL";

	private WebView wvRssContent;
	private View waitView;
	private View loadStateContainer;
	/**
	 * Null until onActivityCreated and again after onDestroy; the delayed failure callback checks
	 * it before use.
	 */
	private LoadSateCallback loadSateCallback;
	private static final String URL_VALUE = "urlValue";

	private String url;

	/**
	 * The latest load task; loadData and onDestroy cancel it if it has not finished, so only one
	 * load feeds the WebView.
	 */
	private WebHtmlAsyncTask task;

	/**
	 * Keeping the URL in the arguments lets a recreated fragment read it again in loadData.
	 */
	public static WebViewFragment newInstance(String url) {
		WebViewFragment webviewFragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString(URL_VALUE, url);
		webviewFragment.setArguments(args);
		return webviewFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Creates and commits the load-state fragment only when no callback is held, so a repeat
		// call reuses it.
		if (null == loadSateCallback) {
			loadSateCallback = (LoadSateCallback) LoadStateFragment.getInstanceAndCommit(this, getChildFragmentManager(),
					R.id.loadStateContainer, 1);
		}
		// The bridge and clients are installed before loadData, so the first page already has
		// them.
		initWebView();
		loadData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = wvRssContent.getSettings();
		// 设置编码类型
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		wvRssContent.addJavascriptInterface(new JsBridge(), "androidjsbridge");
		wvRssContent.setWebChromeClient(new WebChromeClient());
		wvRssContent.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView webview, String urlAddress) {
				super.onPageFinished(webview, urlAddress);
				waitView.setVisibility(View.GONE);
			}

			/**
			 * 出现错误时调用。
			 */
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				if (url.startsWith(JSBRIDGE_PROTOCOL)) {
					if (url.contains(JSBRIDGE_READY)) {
						wvRssContent.loadUrl("javascript:jsBridge.setDevice('android')");
					}
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		});
	}

	/**
	 * Does nothing when there are no arguments or no URL. Otherwise it cancels an unfinished
	 * earlier task and starts a new one, with this fragment as listener.
	 */
	private void loadData() {
		if (getArguments() != null) {
			url = getArguments().getString(URL_VALUE);
			if (null != url) {
				if (task != null) {
					if (!task.isFinished()) {
						task.cancel(true);
					}
				}
				task = new WebHtmlAsyncTask(this);
				task.execute(url);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_fragment, container, false);
		wvRssContent = (WebView) view.findViewById(R.id.wvContent);
		waitView = view.findViewById(R.id.waitPressBar);
		loadStateContainer = view.findViewById(R.id.loadStateContainer);
		// Stays hidden until onPostExecute reports a failure.
		loadStateContainer.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Reached on the UI thread through DealNotificationRunnable; names without the suffix are
	 * ignored, and unparsable JSON opens nothing.
	 */
	public void dealNotification(String name, String value) {
		if (name.endsWith(CLIENT_OPEN_URL)) {
			WebViewerParams webViewerParams = getOpenWebInfo(value);
			if (webViewerParams != null) {
				Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
				intent.putExtra("webViewerParams", webViewerParams);
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * For {"webUrl":"u","title":"t"} the params get url u and title t; a missing key gives an
	 * empty string, and bad JSON returns null.
	 */
	private WebViewerParams getOpenWebInfo(String value) {
		WebViewerParams webViewerParams = null;
		try {
			JSONObject jsonObject = new JSONObject(value);
			webViewerParams = new WebViewerParams();
			webViewerParams.setUrl(jsonObject.optString("webUrl"));
			webViewerParams.setTitle(jsonObject.optString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			webViewerParams = null;
		}
		return webViewerParams;
	}

	private class JsBridge {

		@JavascriptInterface
		public void postNotification(String name, String value) {
			// JavascriptInterface methods run on a WebView background thread, so the work is
			// posted to the UI thread.
			getActivity().runOnUiThread(new DealNotificationRunnable(name, value));
		}
	}

	class DealNotificationRunnable implements Runnable {

		private String name;
		private String value;

		public DealNotificationRunnable(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public void run() {
			dealNotification(name, value);
		}
	}

	private void removeLoadState() {
		loadStateContainer.setVisibility(View.GONE);
		if (loadSateCallback != null) {
			loadSateCallback.loadSuccess(getChildFragmentManager());
		}
	}

	@Override
	public void onReloadClick() {
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the callback cleared, a pending delayed failure runnable does nothing.
		loadSateCallback = null;
		if (task != null) {
			if (!task.isFinished()) {
				task.cancel(true);
			}
		}
	}

	@Override
	public void onUpdateProgress(Object obj) {

	}

	@Override
	public void onPreExecute() {
		waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object obj) {

		String data = (String) obj;
		if (data != null && !StringUtil.isEmpty(data)) {
			// With this base URL, relative links in the fetched HTML resolve against the site
			// root.
			wvRssContent.loadDataWithBaseURL(GZWebInterface.BaseUrl, data, "text/html", "utf-8", null);
			removeLoadState();
		} else {
			// The no-network toast is shown only when the network check fails; the failure view is
			// shown either way.
			if (!NetUtil.checkNetwork(getActivity())) {
				ToastManager.showTextToast(getActivity(), getString(R.string.no_networks));
			}
			loadStateContainer.setVisibility(View.VISIBLE);
			// After 500 ms the failure is reported, but only if the fragment is still attached and
			// holds a callback.
			loadStateContainer.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadSateCallback != null && getActivity() != null) {
						loadSateCallback.loadFailed(getString(R.string.retry_load), 0);
					}
				}
			}, 500);
		}
	}
}
