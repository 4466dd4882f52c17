package com.belvoro.shenmu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragmentActivity;
import com.fanzhou.document.WebViewerParams;

/**
 * An announcement page: WebViewFragment for the given url under the title bar.
 */
public class ArticleDetailActivity extends DefaultFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		WebViewerParams webViewerParams = getIntent().getParcelableExtra("webViewerParams");
		View gz_title = findViewById(R.id.gz_title);
		((TextView) gz_title.findViewById(R.id.tv_title)).setText(webViewerParams.getTitle());
		gz_title.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, WebViewFragment.newInstance(webViewerParams.getUrl()))
					.commit();
		}
	}
}
