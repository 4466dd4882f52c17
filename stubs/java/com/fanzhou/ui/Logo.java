// Stand-in for the maker's splash screen: updates the schools, then opens the main screen after a
// short delay and finishes.
package com.fanzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;

public class Logo extends DefaultActivity {
	private static final long DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvName = new TextView(this);
		tvName.setGravity(Gravity.CENTER);
		tvName.setTextSize(24);
		tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		tvName.setCompoundDrawablesWithIntrinsicBounds(0, getApplicationInfo().icon, 0, 0);
		setContentView(tvName);
		updateSchools();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(getMainIntent());
				finish();
			}
		}, DELAY);
	}

	protected void updateSchools() {
	}

	protected Intent getMainIntent() {
		return getPackageManager().getLaunchIntentForPackage(getPackageName());
	}
}
