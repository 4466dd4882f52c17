// Stand-in for the maker's gesture listener: a downward fling closes the activity by default.
package com.fanzhou.util;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final float MIN_DISTANCE_DP = 100;
	private Context context;

	public MyGestureListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (dy > DisplayUtil.dp2px(context, MIN_DISTANCE_DP) && dy > Math.abs(dx) * 2) {
			return onFling2Down();
		}
		return false;
	}

	public boolean onFling2Down() {
		onFling2DownDetected();
		return true;
	}

	public void onFling2DownDetected() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
