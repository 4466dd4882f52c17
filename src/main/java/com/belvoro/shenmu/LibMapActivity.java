/*
 * Shows a map for one library location passed in the launching intent under "li", with a marker, a
 * name popup and a detail panel for its address, phone and description. Tapping "fujin" fetches
 * nearby locations on a worker thread once, caches them in nearbyList and draws them as markers
 * via mHandler on the UI thread. Every marker's zIndex is set to its LocationInfo id, and hashmap
 * maps that id as a string back to the record. onMarkerClick uses this to fill the popup and panel
 * for the tapped marker.
 */
package com.belvoro.shenmu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.chaoxing.core.DefaultActivity;
import com.fanzhou.util.NetUtil;
import com.belvoro.shenmu.bean.LocationInfo;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图页面
 */
public class LibMapActivity extends DefaultActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {
	private ImageView ivBack;
	private MapView bmapView;
    private TextView location,telephone,time1,time2,jianjie,fujin;
    private View ll_jianjie;
    private LocationInfo li;
	private Context context;
    /**
     * Coordinates of the library passed in: point_x is longitude, point_y is latitude, and point
     * is sent as the first value of the nearby query.
     */
    private double point_x,point_y,point;
    private LatLng libLatLng;
    private BaiduMap map;
    private InfoWindow mInfoWindow;
    private TextView map_location,tv_name;
    private LayoutInflater inflater;
    private ProgressBar pbWait;
    /**
     * Replaced as a whole only after a successful fetch, and read by addNearByOverlayToMap.
     */
    private List<LocationInfo> nearbyList;
    private static final int GETNEARBY_SUCCESS=1;
    private static final int GETNEARBY_FAILED=2;
    /**
     * Stays true until a fetch succeeds, so a failed or skipped fetch is tried again on the next
     * "fujin" tap.
     */
    private boolean isFirstGetData = true;
    private View view;
    private Marker mMarker;  
	/**
	 * li must be read and the views found before configView, which writes into those views and
	 * reads li.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		li = getIntent().getParcelableExtra("li");
		setContentView(R.layout.activity_library_map);
		inflater = getLayoutInflater();
		injectView();
		configView();
	}


	private void injectView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tv_name = (TextView)findViewById(R.id.tv_name);
		bmapView = (MapView) findViewById(R.id.bmapView);
		ll_jianjie = findViewById(R.id.ll_jianjie);
		location  = (TextView)findViewById(R.id.location);
		telephone  = (TextView)findViewById(R.id.telephone);
		time1  = (TextView)findViewById(R.id.time1);
		time2  = (TextView)findViewById(R.id.time2);
		jianjie  = (TextView)findViewById(R.id.jianjie);
		fujin  = (TextView)findViewById(R.id.fujin);
		pbWait = (ProgressBar)findViewById(R.id.pbWait);
		jianjie.setSelected(true);
		
		ivBack.setOnClickListener(this);
		jianjie.setOnClickListener(this);
		fujin.setOnClickListener(this);
		tv_name.setText("位置导航");
	}

	/**
	 * Restores the detail tab, then centres on the library, adds its marker and opens its name
	 * popup. With a null li only the tab state changes and map stays unset.
	 */
	private void configView() {
		ll_jianjie.setVisibility(View.VISIBLE);
		jianjie.setSelected(true);
		fujin.setSelected(false);
		if(li!=null){
			String address = li.getAddress();
			if(!TextUtils.isEmpty(address)){
				location.setText("馆 址：" + address);
			}else{
				location.setText("馆 址：暂无信息");
			}
			String tel = li.getTelephone();
			if(!TextUtils.isEmpty(tel)){
				telephone.setText("电 话：" + tel);
			}else{
				telephone.setText("电 话：暂无信息");
			}
			String time = li.getLib_describe();
			if(!TextUtils.isEmpty(time)){
				time1.setText(time);
			}else{
				time1.setText("暂无信息");
			}
			point = li.getPoint();
			point_x = li.getPoint_x();
			point_y = li.getPoint_y();
			// The id goes into hashmap and also becomes the marker's zIndex below, which is how
			// onMarkerClick finds this record.
			int id = li.getId();
			hashmap.put(String.valueOf(id),li);
			map = bmapView.getMap();
			//设置地图类型
			map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			// LatLng takes latitude first, so point_x=113.3, point_y=23.1 becomes LatLng(23.1,
			// 113.3).
			libLatLng = new LatLng(point_y, point_x);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(libLatLng, 18);
			map.animateMapStatus(u);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			OverlayOptions option = new MarkerOptions().position(libLatLng).icon(bitmap).zIndex(id);
			map.addOverlay(option);
			
			view = inflater.inflate(R.layout.mappopup_item,null);
			map_location = (TextView) view.findViewById(R.id.map_location);
			map_location.setText(li.getName());
			// -90 is the popup's vertical offset from the point, so the name sits off the marker
			// rather than over it.
			mInfoWindow = new InfoWindow(view,libLatLng,-90);
			map.showInfoWindow(mInfoWindow);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ivBack:
			onBackPressed();
			break;
		// map.clear drops every marker and popup, and hashmap is emptied so nearby ids no longer
		// match. configView then redraws only the library.
		case R.id.jianjie:
			map.clear();
			hashmap.clear();
			configView();
			break;
		case R.id.fujin:
			// Only the first successful fetch hits the network. Later taps redraw from the cached
			// nearbyList.
			if(isFirstGetData){
				getNearBy();
			}else{
				addNearByOverlayToMap();
			}
			break;
		}
		
	}
	
	/**
	 * Runs on the UI thread and needs a non-null nearbyList, so it is called only after a fetch
	 * has succeeded. It switches to the nearby tab, hides the panel and adds one marker per
	 * location without clearing the map, so the library marker stays.
	 */
	public void addNearByOverlayToMap(){
		// Zoom 14 instead of 18 widens the view around the library so nearby markers fit.
		MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(libLatLng, 14);
		map.animateMapStatus(u2);
		jianjie.setSelected(false);
		fujin.setSelected(true);
		ll_jianjie.setVisibility(View.GONE);
		BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		for (int i = 0; i < nearbyList.size(); i++) {
			LocationInfo li = nearbyList.get(i);
			LatLng lt = new LatLng(li.getPoint_y(), li.getPoint_x());
			//构建MarkerOption，用户在地图上添加marker
			OverlayOptions ooA = new MarkerOptions().position(lt).icon(bitmap1).zIndex(li.getId());
			//在地图上添加Marker，并显示
			map.addOverlay(ooA);
			// A repeated id overwrites the earlier entry, so a tap on either marker shows the
			// later record.
			hashmap.put(String.valueOf(li.getId()),li);
		}
		// Marker taps are handled only from the first time nearby markers are drawn.
		map.setOnMarkerClickListener(this);
	}
	
	/**
	 * Without a network nothing is sent and no message is shown.
	 */
	public void getNearBy(){
		if(NetUtil.checkNetwork(this)){
			new Thread() {
				public void run() {
					// The format fills the URL with point, point_x and point_y in that order.
					String url = String.format(GZWebInterface.GZSelectedLibNearby_url, point,point_x,point_y);
					String jsonStr = NetUtil.getString(url);
					try {
						if (jsonStr != null) {
							JSONObject jobj = new JSONObject(jsonStr);
							int result = jobj.optInt("result");
							// A result other than 1, a null response or a JSON error (a missing or
							// malformed "data" among them) is reported as a failure.
							if(result!=1){
								mHandler.sendEmptyMessage(GETNEARBY_FAILED);
							}else{
								JSONArray jarray = jobj.getJSONArray("data");
								// Filled here and handed to nearbyList whole, so a second fetch
								// running at the same time never adds to the list being drawn.
								List<LocationInfo> list = new ArrayList<LocationInfo>();
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject data = jarray.getJSONObject(i);
									LocationInfo li = new LocationInfo();
									// opt getters never throw: a missing int reads as 0, a missing
									// string as "", and a missing double as NaN.
									li.setId(data.optInt("id"));
									li.setAddress(data.optString("address"));
									li.setName(data.optString("name"));
									li.setLib_describe(data.optString("lib_describe"));
									li.setLibid(data.optInt("libid"));
									li.setPoint(data.optDouble("point"));
									li.setPoint_x(data.optDouble("point_x"));
									li.setPoint_y(data.optDouble("point_y"));
									li.setTelephone(data.optString("tel"));
									list.add(li);
								}
								nearbyList = list;
								isFirstGetData = false;
								mHandler.sendEmptyMessage(GETNEARBY_SUCCESS);
							}
						} else {
							mHandler.sendEmptyMessage(GETNEARBY_FAILED);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(GETNEARBY_FAILED);
					}
				}
			}.start();
		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and the map.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case GETNEARBY_SUCCESS:
				addNearByOverlayToMap();
				break;
			case GETNEARBY_FAILED:
				Toast.makeText(context, "获取附近数据失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * MapView needs these lifecycle calls forwarded to pause, resume and release its rendering.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bmapView.onDestroy();
	}
	LocationClient mLocClient;
	boolean isLocationClientStop = false;
	/**
	 * Keyed by String.valueOf(id), matching the zIndex given to each marker.
	 */
	private Map<String,LocationInfo> hashmap = new HashMap<String,LocationInfo>();
	
	/**
	 * Any open popup is hidden first, so at most one shows. If the zIndex has no record, the tap
	 * only closes the popup.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = marker.getZIndex();
		map.hideInfoWindow();
		if(hashmap.containsKey(String.valueOf(index))){
			LocationInfo li = hashmap.get(String.valueOf(index));
			LatLng lt = new LatLng(li.getPoint_y(),li.getPoint_x());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(lt);
			map.animateMapStatus(u);
			View view2 = inflater.inflate(R.layout.mappopup_item,null);
			TextView map_location2 = (TextView) view2.findViewById(R.id.map_location);
			map_location2.setText(li.getName());
			InfoWindow infoWindow = new InfoWindow(view2,lt,-90);
			map.showInfoWindow(infoWindow);
			
			String address = li.getAddress();
			if(!TextUtils.isEmpty(address)){
				location.setText("馆 址：" + address);
			}else{
				location.setText("馆 址：暂无信息");
			}
			String tel = li.getTelephone();
			if(!TextUtils.isEmpty(tel)){
				telephone.setText("电 话：" + tel);
			}else{
				telephone.setText("电 话：暂无信息");
			}
			String time = li.getLib_describe();
			if(!TextUtils.isEmpty(time)){
				time1.setText(time);
			}else{
				time1.setText("暂无信息");
			}
			// The panel is shown again because addNearByOverlayToMap hides it.
			ll_jianjie.setVisibility(View.VISIBLE);
		}
		// Returning true marks the tap as handled by this listener.
		return true;
	}
}
