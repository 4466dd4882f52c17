// Stand-in for the maker's web view: a WebView that can also go back to its first page.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebClient extends WebView {

	public WebClient(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void goBackToHome() {
		goBackOrForward(-copyBackForwardList().getCurrentIndex());
	}
}
