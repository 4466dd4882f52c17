/*
 * Builds the fragment from the inherited mWebViewerParams. With no "webViewerParams" extra, it
 * first sets that object's client-tool flag from the "useClientTool" int extra (default 0) and
 * turns on scaling.
 */
package com.belvoro.shenmu;

import com.fanzhou.document.WebViewerParams;
import com.fanzhou.ui.WebAppViewerActivity;

public class GZWebAppViewerActivity extends WebAppViewerActivity{
	protected WebViewerParams webViewerParams;
	@Override
	protected GZWebAppViewerFragment getWebAppViewerFragment() {
		webViewerParams = getIntent().getParcelableExtra("webViewerParams");
		if(webViewerParams == null) {
			int useClientTool = getIntent().getIntExtra("useClientTool", 0);
			mWebViewerParams.setUseClientTool(useClientTool);
			mWebViewerParams.setScalability(true);
		}
		return GZWebAppViewerFragment.newInstance(mWebViewerParams);
	}
}
