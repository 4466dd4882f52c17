package com.belvoro.shenmu;

import com.fanzhou.document.WebViewerParams;
import com.belvoro.shenmu.myinterface.GZWebInterface;

/**
 * The resources tab: the resource search page in GZWebViewerFragment.
 */
public class ResourceChannelFragment extends GZWebViewerFragment {

	public static ResourceChannelFragment newInstance() {
		WebViewerParams webViewerParams = new WebViewerParams();
		webViewerParams.setUrl(GZWebInterface.GZ_resourceSearch);
		webViewerParams.setTitle("资源");
		webViewerParams.setUseClientTool(1);
		ResourceChannelFragment fragment = new ResourceChannelFragment();
		initFragment(fragment, webViewerParams);
		return fragment;
	}
}
