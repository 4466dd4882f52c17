// Stand-in for the maker's plain web page screen: a title bar and a web view for the given page.
package com.fanzhou.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.fanzhou.R;
import com.fanzhou.document.WebViewerParams;
import com.fanzhou.widget.WebClient;

public class WebAppWebViewer extends DefaultActivity {
	protected View btnBack;
	protected WebClient webClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_app_viewer);
		btnBack = findViewById(R.id.btnBack);
		webClient = (WebClient) findViewById(R.id.webClient);
		WebViewerParams params = getIntent().getParcelableExtra("webViewerParams");
		((TextView) findViewById(R.id.tvTitle)).setText(params.getTitle());
		webClient.getSettings().setJavaScriptEnabled(params.getUseClientTool() == 1);
		webClient.getSettings().setBuiltInZoomControls(params.isScalability());
		// Links open in this web view, so back can walk them.
		webClient.setWebViewClient(new WebViewClient());
		initListener();
		webClient.loadUrl(params.getUrl());
	}

	protected void initListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
