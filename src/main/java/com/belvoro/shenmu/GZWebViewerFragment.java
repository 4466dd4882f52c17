package com.belvoro.shenmu;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.fanzhou.document.WebViewerParams;
import com.fanzhou.ui.WebAppViewerFragment;
import com.fanzhou.util.JsonParser;

/**
 * Web page host whose title bar is shown only after navigating away from the first page, and whose
 * back key walks the page history before leaving the activity.
 */
public class GZWebViewerFragment extends WebAppViewerFragment {

	public static GZWebViewerFragment newInstance(WebViewerParams webViewerParams) {
		GZWebViewerFragment fragment = new GZWebViewerFragment();
		initFragment(fragment, webViewerParams);
		return fragment;
	}

	@Override
	public void openUrl(String jsonString) {
		// Empty input and unparsable JSON are ignored. When checkLogin is 1 the page opens only if
		// checkLogin() passes; any other value opens it directly.
		if (!TextUtils.isEmpty(jsonString)) {
			WebViewerParams webViewerParams = JsonParser
					.parseWebViewParams(jsonString);
			if (webViewerParams != null) {
				if (webViewerParams.getCheckLogin() == 1) {
					if (checkLogin()) {
						openUrl(webViewerParams);
					}
				} else {
					openUrl(webViewerParams);
				}
			}
		}
	}

	@Override
	public void onPageLoadingFinished(WebView view, String url) {
		// Back history decides the chrome. Inner pages get the back button, title bar and
		// optionally the home button, while the front page hides the title bar, and the back and
		// home buttons unless its flags ask for them.
		if (webClient.canGoBack()) {
			btnBack.setVisibility(View.VISIBLE);
			vTitleBar.setVisibility(View.VISIBLE);
			setTitle(webViewerParams.getTitle());
			if (webViewerParams.getShowWebHomeBtn() == 1) {
				ibtnWebHome.setVisibility(View.VISIBLE);
			}
		} else {
			if (webViewerParams.getShowBackBtnOnFrontPage() != 1) {
				btnBack.setVisibility(View.GONE);
			}
			if (webViewerParams.getShowWebHomeBtnOnFrontPage() != 1) {
				ibtnWebHome.setVisibility(View.GONE);
			}
			vTitleBar.setVisibility(View.GONE);
			setTitle(webViewerParams.getTitle());
		}
	}

	@Override
	public void onBackPressed() {
		// Page history is used up first, so the activity sees back only from the front page.
		if (webClient.canGoBack()) {
			webClient.goBack();
		} else {
			getActivity().onBackPressed();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Hidden at start so the front page opens without a title bar until a navigation adds
		// history.
		vTitleBar.setVisibility(View.GONE);
	}

}
