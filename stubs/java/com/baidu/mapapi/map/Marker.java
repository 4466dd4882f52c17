// Stand-in for the map SDK's marker: plain, its position, z-index and the view showing it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	final LatLng position;
	final int zIndex;
	View view;

	Marker(LatLng position, int zIndex) {
		this.position = position;
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}
}
