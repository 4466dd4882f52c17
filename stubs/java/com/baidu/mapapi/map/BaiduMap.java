// Stand-in for the map SDK's map controller: plain, no tiles; markers are tappable views on the MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng center = new LatLng(0, 0);
	private float zoom = 12;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/**
	 * Sets the centre and zoom at once, with no animation, unlike the SDK, which animates the
	 * change. A NaN zoom keeps the current zoom.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		mapView.requestLayout();
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only marker options are handled. Other overlay options, such as the SDK's lines and
		// shapes, fail this cast with ClassCastException.
		MarkerOptions o = (MarkerOptions) options;
		final Marker marker = new Marker(o.position, o.zIndex);
		ImageView view = new ImageView(mapView.getContext());
		view.setImageResource(o.icon.resId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		marker.view = view;
		markers.add(marker);
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The info window stays drawn above the markers.
		if (infoWindow != null) {
			infoWindow.view.bringToFront();
		}
		return marker;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void clear() {
		for (Marker m : markers) {
			mapView.removeView(m.view);
		}
		markers.clear();
		hideInfoWindow();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Called by MapView.onLayout: places each marker and the info window on the view. */
	void layoutOverlays(int width, int height) {
		for (Marker m : markers) {
			place(m.view, m.position, 0, width, height);
		}
		if (infoWindow != null) {
			place(infoWindow.view, infoWindow.position, infoWindow.yOffset, width, height);
		}
	}

	/** Linear projection around the centre, 256 * 2^zoom pixels for 360 degrees; the view's bottom centre sits on the point. */
	private void place(View v, LatLng p, int yOffset, int width, int height) {
		double scale = 256 * Math.pow(2, zoom) / 360;
		int w = v.getMeasuredWidth();
		int h = v.getMeasuredHeight();
		int x = (int) Math.round(width / 2.0 + (p.longitude - center.longitude) * scale) - w / 2;
		int y = (int) Math.round(height / 2.0 - (p.latitude - center.latitude) * scale) - h + yOffset;
		x = Math.max(0, Math.min(x, width - w));
		y = Math.max(0, Math.min(y, height - h));
		v.layout(x, y, x + w, y + h);
	}
}
