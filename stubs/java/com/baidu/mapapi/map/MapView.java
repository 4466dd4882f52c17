// Stand-in for the map SDK's map view: plain, no tiles; a plain area holding marker and info window views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundColor(0xFFE8ECEF);
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no tiles, so it holds nothing to pause, resume or release. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.layoutOverlays(right - left, bottom - top);
	}
}
