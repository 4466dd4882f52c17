// Stand-in base for the maker's screens that this app only starts: each shows its name and what it was given.
package com.fanzhou.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;

public class PlainScreenActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		if (getIntent().getAction() != null) {
			text.append("\naction: ").append(getIntent().getAction());
		}
		if (getIntent().getData() != null) {
			text.append("\ndata: ").append(getIntent().getData());
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append('\n').append(key).append(": ").append(extras.get(key));
			}
		}
		TextView tvInfo = new TextView(this);
		tvInfo.setTextSize(16);
		tvInfo.setPadding(24, 24, 24, 24);
		tvInfo.setText(text);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(tvInfo);
		setContentView(scrollView);
	}
}
