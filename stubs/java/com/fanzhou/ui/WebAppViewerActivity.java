// Stand-in for the maker's web page screen: shows its WebAppViewerFragment; the back key goes to the fragment.
package com.fanzhou.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.chaoxing.core.DefaultFragmentActivity;
import com.fanzhou.R;
import com.fanzhou.document.WebViewerParams;

public class WebAppViewerActivity extends DefaultFragmentActivity {
	protected WebViewerParams mWebViewerParams;
	private WebAppViewerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebViewerParams = getIntent().getParcelableExtra("webViewerParams");
		if (mWebViewerParams == null) {
			mWebViewerParams = new WebViewerParams();
			mWebViewerParams.setUrl(getIntent().getStringExtra("url"));
			mWebViewerParams.setTitle(getIntent().getStringExtra("title"));
		}
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.webFragmentContainer);
		setContentView(container);
		fragment = getWebAppViewerFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.webFragmentContainer, fragment).commit();
	}

	protected WebAppViewerFragment getWebAppViewerFragment() {
		WebAppViewerFragment webAppViewerFragment = new WebAppViewerFragment();
		WebAppViewerFragment.initFragment(webAppViewerFragment, mWebViewerParams);
		return webAppViewerFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment walks its page history and calls onBackPressed when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
