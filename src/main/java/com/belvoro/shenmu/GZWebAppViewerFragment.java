/*
 * A web viewer fragment that changes the back and home buttons and turns CLIENT_OPEN_MAP
 * notifications from the page into a library location lookup. The lookup runs on a worker thread
 * and reports through the main-thread handler, which opens LibMapActivity or shows a toast. The
 * pbWebClientWait spinner is shown when a lookup starts and hidden on each outcome. New pages open
 * through a configured action or a new instance of the host activity; same-window links load in
 * the current client.
 */
package com.belvoro.shenmu;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fanzhou.document.WebViewerParams;
import com.fanzhou.ui.WebAppViewerFragment;
import com.fanzhou.util.NetUtil;
import com.fanzhou.util.StringUtil;
import com.belvoro.shenmu.bean.LocationInfo;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GZWebAppViewerFragment extends WebAppViewerFragment{

	/**
	 * initFragment attaches the given params to the new fragment.
	 */
	public static GZWebAppViewerFragment newInstance(WebViewerParams webViewerParams) {
		GZWebAppViewerFragment fragment = new GZWebAppViewerFragment();
		initFragment(fragment, webViewerParams);
		return fragment;
	}

	@Override
	protected void initListener() {
		// The toolbar back button closes the activity at once and skips the web history.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		ibtnWebHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no home action and no broadcast action, the client goes back to its home
				// page. Otherwise each action that is set fires, so both can run.
				String homeAction = webViewerParams.getHomeAction();
				String homeBroadcastAction = webViewerParams.getHomeBroadcastAction();
				if(StringUtil.isEmpty(homeAction) && StringUtil.isEmpty(homeBroadcastAction)){
					webClient.goBackToHome();
				}else{
					if (!StringUtil.isEmpty(homeAction)) {
						Intent intent = new Intent(webViewerParams.getHomeAction());
						// setFlags replaces any flags and addFlags adds one, so the intent ends up
						// with CLEAR_TOP and SINGLE_TOP together.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					if (!StringUtil.isEmpty(homeBroadcastAction)) {
						getActivity().sendBroadcast(new Intent(homeBroadcastAction));
					}
				}
			}

		});
	}

	@Override
	protected void injectViews(View view) {
		super.injectViews(view);
		// Looked up after super has found the other views; the handler and dealNotification both
		// need it.
		pbWebClientWait = view.findViewById(R.id.pbWebClientWait);	
	}
	
	private View pbWebClientWait;

	@Override
	public void onBackPressed() {
		// The hardware back key goes back through web history first and leaves the activity only
		// when there is none.
		if(webClient.canGoBack()){
			webClient.goBack();
		}else{
			getActivity().onBackPressed();
		}
	}
	
	public static final String CLIENT_OPEN_MAP = "CLIENT_OPEN_MAP";
	/**
	 * Message codes sent from getLibInfo's worker thread to handler.
	 */
	public static final int GETDATASUCCESS = 6;
	public static final int GETDATAFAILED = 7;
	public static final int GET_NODATA = 8;
	/**
	 * Runs on the main thread for results from getLibInfo's worker thread. Every message hides the
	 * spinner first; a result that comes after the fragment has left its activity is dropped.
	 */
	public  Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			pbWebClientWait.setVisibility(View.GONE);
			if (getActivity() == null) {
				return;
			}
			switch (what) {
			case GETDATAFAILED:
				String errorMsg = (String) msg.obj;
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				break;
			case GETDATASUCCESS:
				LocationInfo li = (LocationInfo) msg.obj;
				Intent intent = new Intent(getActivity(),LibMapActivity.class);
				intent.putExtra("li", li);
				getActivity().startActivity(intent);
				break;
			case GET_NODATA:
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void dealNotification(String type, String msg) {
		// type must not be null.
		if(type.equals(CLIENT_OPEN_MAP)){
			// An empty message is ignored and the spinner stays hidden.
			if(!TextUtils.isEmpty(msg)){
				try {
					pbWebClientWait.setVisibility(View.VISIBLE);
					JSONObject jsonObj = new JSONObject(msg);
					// optInt gives 0 when "id" is missing, so {"id":12} asks for library 12 and {}
					// asks for 0.
					int id = jsonObj.optInt("id");
					getLibInfo(id);
				} catch (JSONException e) {
					pbWebClientWait.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		}else{
			super.dealNotification(type, msg);
		}
	}
	
	public void getLibInfo(final int id) {
		// With no network, the spinner is hidden and no thread starts.
		if(!NetUtil.checkNetwork(getActivity())){
			pbWebClientWait.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}else{
			new Thread() {
				@Override
				public void run() {
					// The id is placed into the URL template.
					String url = String.format(GZWebInterface.GZSelectedLib_url,id);
					// A blocking network call, which is why it runs off the main thread.
					String jsonstr = NetUtil.getString(url);
					if(!TextUtils.isEmpty(jsonstr)){
						try {
							JSONObject jsonObj = new JSONObject(jsonstr);
							int result = jsonObj.optInt("result");
							// result 0 carries a server error message, and result 1 carries data.
							// Any other result, a missing data field, or a JSON error is reported
							// as no data.
							if(result == 0){
								String errorMsg = jsonObj.optString("errorMsg");
								Message message = Message.obtain();
								message.obj = errorMsg;
								message.what = GETDATAFAILED;
								handler.sendMessage(message);
							}else if(result == 1){
								JSONObject data = jsonObj.optJSONObject("data");
								if(data!=null){
									LocationInfo li = new LocationInfo();
									li.setId(data.optInt("id"));
									li.setAddress(data.optString("address"));
									li.setName(data.optString("name"));
									li.setLib_describe(data.optString("lib_describe"));
									li.setLibid(data.optInt("libid"));
									// optDouble gives NaN for a missing or non-numeric field.
									li.setPoint(data.optDouble("point"));
									li.setPoint_x(data.optDouble("point_x"));
									li.setPoint_y(data.optDouble("point_y"));
									li.setTelephone(data.optString("tel"));
									
									Message message = Message.obtain();
									message.obj = li;
									message.what = GETDATASUCCESS;
									// Sent through the handler so the activity starts on the main
									// thread.
									handler.sendMessage(message);
								}else{
									handler.sendEmptyMessage(GET_NODATA);
								}
							}else{
								handler.sendEmptyMessage(GET_NODATA);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GET_NODATA);
						}
					}else{
						handler.sendEmptyMessage(GET_NODATA);
					}
				}
			}.start();
		}
		
	}
	
	@Override
	public void openUrlSelf(String url) {
		// Links meant for the same window load into the current web client.
		webClient.loadUrl(url);
	}
	
	@Override
	public void openNewWebPage(String url, String title) {
		Intent intent;
		// A non-blank action opens that action with new params that copy the favorites and home
		// settings and turn the client tool off. Otherwise the current activity class opens again.
		if (webViewerParams != null && webViewerParams.getAction() != null && webViewerParams.getAction().trim().length() > 0) {
			intent = new Intent(webViewerParams.getAction());
			WebViewerParams wvp = new WebViewerParams();
			wvp.setUrl(url);
			wvp.setTitle(title);
			wvp.setFavoritesType(webViewerParams.getFavoritesType());
			wvp.setHomeAction(webViewerParams.getHomeAction());
			wvp.setHomeBroadcastAction(webViewerParams.getHomeBroadcastAction());
			wvp.setUseClientTool(0);
			intent.putExtra("webViewerParams", wvp);
		}else{
			// When the host is GZWebAppViewerActivity, the new instance finds no webViewerParams
			// extra and reads its tool flag from the "useClientTool" extra added below.
			intent = new Intent(getActivity(),getActivity().getClass());
		}
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// A non-empty title gives 1 and an empty one gives 0. In the action branch, wvp still
		// carries 0 whatever this extra says.
		int useclienttool = TextUtils.isEmpty(title)? 0:1;
		intent.putExtra("useClientTool", useclienttool);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.alpha_out);	
	}
}
