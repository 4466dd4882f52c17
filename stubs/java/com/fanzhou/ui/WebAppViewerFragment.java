// Stand-in for the maker's web page fragment: small real implementation that shows a page under a
// title bar and calls each overridable hook on the event its name tells.
package com.fanzhou.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fanzhou.R;
import com.fanzhou.document.WebViewerParams;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.util.JsonParser;
import com.fanzhou.widget.WebClient;

public class WebAppViewerFragment extends Fragment {
	public static final String CLIENT_OPEN_URL = "CLIENT_OPEN_URL";
	private static final String EXTRA_PARAMS = "webViewerParams";

	protected View vTitleBar;
	protected View btnBack;
	protected View ibtnWebHome;
	protected WebClient webClient;
	protected WebViewerParams webViewerParams;
	private TextView tvTitle;

	public static void initFragment(WebAppViewerFragment fragment, WebViewerParams params) {
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_PARAMS, params);
		fragment.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webViewerParams = getArguments().getParcelable(EXTRA_PARAMS);
		View view = inflater.inflate(R.layout.web_app_viewer, container, false);
		injectViews(view);
		initView();
		initListener();
		webClient.loadUrl(webViewerParams.getUrl());
		return view;
	}

	protected void injectViews(View view) {
		vTitleBar = view.findViewById(R.id.vTitleBar);
		btnBack = view.findViewById(R.id.btnBack);
		ibtnWebHome = view.findViewById(R.id.ibtnWebHome);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		webClient = (WebClient) view.findViewById(R.id.webClient);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		setTitle(webViewerParams.getTitle());
		ibtnWebHome.setVisibility(webViewerParams.getShowWebHomeBtn() == 1 ? View.VISIBLE : View.GONE);
		webClient.getSettings().setJavaScriptEnabled(true);
		webClient.getSettings().setBuiltInZoomControls(webViewerParams.isScalability());
		webClient.addJavascriptInterface(new JsBridge(), "androidjsbridge");
		webClient.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openNewWebPage(url, view.getTitle());
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onPageLoadingFinished(view, url);
			}
		});
	}

	protected void initListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ibtnWebHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClient.goBackToHome();
			}
		});
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void onPageLoadingFinished(WebView view, String url) {
	}

	/**
	 * Back walks the page history, then leaves the screen.
	 */
	public void onBackPressed() {
		if (webClient.canGoBack()) {
			webClient.goBack();
		} else {
			getActivity().onBackPressed();
		}
	}

	/**
	 * A notification the page posts through the js bridge.
	 */
	public void dealNotification(String name, String value) {
		if (name.endsWith(CLIENT_OPEN_URL)) {
			openUrl(value);
		}
	}

	public void openUrl(String json) {
		WebViewerParams params = JsonParser.parseWebViewParams(json);
		if (params != null) {
			openUrl(params);
		}
	}

	public void openUrl(WebViewerParams params) {
		openNewWebPage(params.getUrl(), params.getTitle());
	}

	/**
	 * True when signed in; otherwise it opens the sign-in screen.
	 */
	public boolean checkLogin() {
		if (SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.LOGIN_ONLINE) {
			return true;
		}
		startActivity(new Intent(getActivity(), LoginActivity.class));
		return false;
	}

	/**
	 * A link the page opens; here it opens in this page.
	 */
	public void openNewWebPage(String url, String title) {
		openUrlSelf(url);
	}

	public void openUrlSelf(String url) {
		webClient.loadUrl(url);
	}

	private class JsBridge {
		@JavascriptInterface
		public void postNotification(final String name, final String value) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dealNotification(name, value);
				}
			});
		}
	}
}
