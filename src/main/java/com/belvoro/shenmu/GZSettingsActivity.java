/*
 * Builds a settings screen whose rows all reuse one item layout and are labelled in code. Row
 * clicks go through onClick to other screens, to a login prompt, or to the cache-clearing service.
 * While the activity is resumed it binds ClearCacheService. Once connected, it keeps the binder,
 * registers itself as the listener and asks for the cache size, so the service's callbacks drive
 * the size label and the progress text. A downward fling closes the screen only when
 * dispatchTouchEvent has found the scroll content resting below the title. The back key, the back
 * icon and the fling all leave through setFinish.
 */
package com.belvoro.shenmu;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.chaoxing.core.widget.CustomerDialog;
import com.chaoxing.reader.note.FileManager;
import com.fanzhou.ApplicationConfig;
import com.fanzhou.push.PushProxy;
import com.fanzhou.push.PushSharedPreferences;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.school.SchoolDistrictActivity;
import com.fanzhou.ui.LoginActivity;
import com.fanzhou.ui.settings.AboutBelvoroActivity;
import com.fanzhou.ui.settings.ClearCacheService;
import com.fanzhou.ui.settings.RssDownloadActivity;
import com.fanzhou.ui.settings.RssDownloadSettingsActivity;
import com.fanzhou.util.AnimationHelper;
import com.fanzhou.util.MyGestureListener;
import com.fanzhou.util.StatWrapper;
import com.fanzhou.util.ToastManager;
import com.fanzhou.weibo.WeiboManagerActivity;

public class GZSettingsActivity extends DefaultActivity implements View.OnClickListener, ClearCacheService.ClearCacheListener, ServiceConnection {

	/**
	 * Holds this activity so the anonymous dialog listener and the inner switch listener can use
	 * it as a Context.
	 */
	private Context context;
	private View gz_settings_title, gz_scan_history, gz_account_bind,
			gz_download_offline, gz_download_offline_setting, gz_clearcache,
			gz_aboutUs;
	private ImageView iv_back, iv_settings_arrow, iv_account_arrow,
			iv_download_offline, iv_clearcache, iv_gz_aboutUs,
			iv_download_offline_setting;
	private TextView tv_name, tv_account_name, tv_download_offline,
			tv_download_offline_setting, tv_clearcache, tv_content,
			tv_gz_aboutUs, tv_title;
	/**
	 * Stays null until onServiceConnected runs, which is why the cache-clear click checks it
	 * before use.
	 */
	private ClearCacheService.ClearCacheBinder clearCacheBinder;
	private TextView tvClearCacheProgress;
	private GestureDetector gestureDetector;
	private ScrollView svSetting;
	/**
	 * Written by dispatchTouchEvent and read by the fling callback; it starts true, treating the
	 * freshly laid-out list as unscrolled.
	 */
	private boolean isOnTop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.gz_activity_setting);
		this.setGestureDetector();
		injectViews();
	}

	private void injectViews() {
		svSetting = (ScrollView) findViewById(R.id.svSetting);

		gz_settings_title = findViewById(R.id.gz_settings_title);
		// The back icon and title sit inside the included title bar, so they are looked up within
		// that view. tv_title is also the reference point for the top check in dispatchTouchEvent.
		iv_back = (ImageView) gz_settings_title.findViewById(R.id.iv_back);
		tv_title = (TextView) gz_settings_title.findViewById(R.id.tv_title);
		tv_title.setText("设置");
		iv_back.setOnClickListener(this);

		gz_scan_history = findViewById(R.id.gz_scan_history);
		// Every row includes the same item layout, so tv_name and iv_settings_arrow are found
		// within each row view to get that row's own copies.
		tv_name = (TextView) gz_scan_history.findViewById(R.id.tv_name);
		iv_settings_arrow = (ImageView) gz_scan_history
				.findViewById(R.id.iv_settings_arrow);
		tv_name.setText("扫描历史");

		gz_scan_history.setOnClickListener(this);

		gz_account_bind = findViewById(R.id.gz_account_bind);
		tv_account_name = (TextView) gz_account_bind.findViewById(R.id.tv_name);
		iv_account_arrow = (ImageView) gz_account_bind
				.findViewById(R.id.iv_settings_arrow);
		tv_account_name.setText("账户绑定");

		gz_account_bind.setOnClickListener(this);

		gz_download_offline = findViewById(R.id.gz_download_offline);
		tv_download_offline = (TextView) gz_download_offline
				.findViewById(R.id.tv_name);
		iv_download_offline = (ImageView) gz_download_offline
				.findViewById(R.id.iv_settings_arrow);
		tv_download_offline.setText("离线下载");

		gz_download_offline.setOnClickListener(this);

		gz_download_offline_setting = findViewById(R.id.gz_download_offline_setting);
		tv_download_offline_setting = (TextView) gz_download_offline_setting.findViewById(R.id.tv_name);
		iv_download_offline_setting = (ImageView) gz_download_offline_setting.findViewById(R.id.iv_settings_arrow);
		tv_download_offline_setting.setText("离线设置");
		gz_download_offline_setting.setOnClickListener(this);

		gz_clearcache = findViewById(R.id.gz_clearcache);
		tv_clearcache = (TextView) gz_clearcache.findViewById(R.id.tv_name);
		iv_clearcache = (ImageView) gz_clearcache
				.findViewById(R.id.iv_settings_arrow);
		// The cache row swaps its arrow for a size label in tv_content, which shows "(0.00B)"
		// until onCalcCacheFinished writes the measured size.
		iv_clearcache.setVisibility(View.GONE);
		tv_content = (TextView) gz_clearcache.findViewById(R.id.tv_content);
		tv_content.setVisibility(View.VISIBLE);
		tv_content.setText("(0.00B)");
		tv_clearcache.setText("清理缓存");

		gz_clearcache.setOnClickListener(this);

		gz_aboutUs = findViewById(R.id.gz_aboutUs);
		tv_gz_aboutUs = (TextView) gz_aboutUs.findViewById(R.id.tv_name);
		iv_gz_aboutUs = (ImageView) gz_aboutUs
				.findViewById(R.id.iv_settings_arrow);
		tv_gz_aboutUs.setText("关于APP");

		gz_aboutUs.setOnClickListener(this);

		// This progress line is separate from the rows. It is made visible in onClearCacheStart
		// and faded out with an animation in onClearCacheFinished.
		tvClearCacheProgress = (TextView) findViewById(R.id.tvClearCacheProgress);
	}

	private void setGestureDetector() {
		gestureDetector = new GestureDetector(this,
				new MyGestureListener(this) {
					@Override
					public void onFling2DownDetected() {
						// isOnTop stops a downward fling that only scrolls the list back up from
						// closing the screen; the fling dismisses the screen only when the content
						// is already at the top.
						if (isOnTop) {
							setFinish();
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unbinding here and binding again in onResume ties the connection to the resumed period.
		// Each resume reconnects and triggers a fresh size calculation, so the label refreshes
		// after the user returns from other screens.
		unbindService(this);
		StatWrapper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		bindService(new Intent(this, ClearCacheService.class), this,
				BIND_AUTO_CREATE);
		StatWrapper.onResume(this);
	}

	@Override
	public void onBackPressed() {
		setFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gz_scan_history:
			// Opens the history only when logged in; otherwise pleaseLoginFirst has already shown
			// its dialog and nothing more happens here.
			if (pleaseLoginFirst()) {
				startActivity(new Intent(this, GZScannedRecordsActivity.class));
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
				StatWrapper.onOpenScanHistory(this);
			}
			break;
		case R.id.gz_account_bind:
			Intent intent = new Intent(this, WeiboManagerActivity.class);
			intent.putExtra("from", "SettingActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);

			StatWrapper.onOpenBindAccount(this);
			break;
		case R.id.gz_download_offline:
			Intent downLoad = new Intent(this, RssDownloadActivity.class);
			startActivity(downLoad);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);
			break;

		case R.id.gz_download_offline_setting:
			showRssDownloadSettings();
			break;

		case R.id.gz_clearcache:
			// A click that arrives before the first connection is dropped, but it is still counted
			// by StatWrapper.
			if (clearCacheBinder != null) {
				clearCacheBinder.clearCache();
			}
			StatWrapper.onClearCache(this);
			break;
		case R.id.gz_aboutUs:
			showAboutUs();
			break;
		case R.id.iv_back:
			this.setFinish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true at once when the stored login mode is anything other than UNLOGIN. For UNLOGIN
	 * it shows a yes/no dialog and returns false without waiting for the answer.
	 */
	public boolean pleaseLoginFirst() {
		if (SaveLoginInfo.getMode(context) == SaveLoginInfo.UNLOGIN) {
			new CustomerDialog(this)
					.setMessage(R.string.please_login_msg)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									// A school id of -1 sends the user to school selection first;
									// any other id goes straight to login. In both branches, a
									// configured action string in ApplicationConfig takes
									// precedence over the built-in activity class.
									if (SaveLoginInfo.getSchoolId(context) == -1) {
										if (ApplicationConfig.SelectSchoolAction != null) {
											intent.setAction(ApplicationConfig.SelectSchoolAction);
										} else {
											intent.setClass(context, SchoolDistrictActivity.class);
										}

									} else {
										if (ApplicationConfig.LoginAction != null) {
											intent.setAction(ApplicationConfig.LoginAction);
										} else {
											intent.setClass(context, LoginActivity.class);
										}
									}
									context.startActivity(intent);
									overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
							}
			}).setNegativeButton(R.string.no, null)
					.show();
			return false;
		}
		return true;
	}

	public void showAboutUs() {
		startActivity(new Intent(this, AboutBelvoroActivity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	public void showRssDownloadSettings() {
		Intent intent = new Intent(this, RssDownloadSettingsActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	public void setFinish() {
		finish();
		// Must follow finish so the exit uses the hold and slide-out-bottom pair in place of the
		// default transition.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

	@Override
	public void onCalcCacheNotFinished() {
		ToastManager.showTextToast(this,
				R.string.message_remove_cache_not_finished);
	}

	@Override
	public void onCalcCacheFinished(long size) {
		// formatFileSize turns the byte count reported by the service into the text placed inside
		// the same parentheses as the initial label.
		tv_content.setText("(" + FileManager.formatFileSize(size) + ")");
	}

	@Override
	public void onClearCacheStart() {
		tvClearCacheProgress.setVisibility(View.VISIBLE);
		tvClearCacheProgress.setText(R.string.message_remove_cache_start);
	}

	@Override
	public void onClearCacheFinished() {
		tvClearCacheProgress.setText(R.string.message_remove_cache_complete);
		// The completion text is set first so that it is the text that fades out.
		AnimationHelper.viewOutWithAnimation(tvClearCacheProgress,
				R.anim.alpha_out);
	}

	@Override
	public void onClearCacheProgress(int progress) {
		// progress is passed as the format argument of the progress string resource.
		tvClearCacheProgress.setText(getString(
				R.string.message_remove_cache_progress, progress));
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		clearCacheBinder = (ClearCacheService.ClearCacheBinder) service;
		// The listener is registered before calculateCacheSize so the size callback has somewhere
		// to go.
		clearCacheBinder.setClearCacheListener(this);
		clearCacheBinder.calculateCacheSize();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Do Nothing
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector receives each event before isOnTop is recomputed below, so a fling is
		// judged with the position from the previous touch event.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}

		if (svSetting != null && svSetting.getChildAt(0) != null
				&& tv_title != null) {
			int scrollViewLocation[] = new int[2];
			svSetting.getChildAt(0).getLocationInWindow(scrollViewLocation);

			int titleLocation[] = new int[2];
			tv_title.getLocationInWindow(titleLocation);
			// The content counts as on top when its first child's window y is at or below the
			// title's bottom edge. For example, a title at y 100 with height 50 gives 150: a child
			// at 150 sets true, and after scrolling 30 pixels the child at 120 sets false.
			int scrollViewInitTop = titleLocation[1] + tv_title.getHeight();

			if (scrollViewLocation[1] >= scrollViewInitTop) {
				isOnTop = true;
			} else {
				isOnTop = false;
			}
		}

		// Every event is still forwarded to the normal dispatch, so the gesture check never
		// consumes touches meant for rows or scrolling.
		return super.dispatchTouchEvent(ev);
	}

	class SwitchCheckChangedListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Stores the switch state under accept_push_msg, then binds or unbinds the push proxy
			// to match. The saved flag and the push registration therefore follow the same checked
			// value.
			PushSharedPreferences.saveBoolean(context,
					"accept_push_msg", isChecked);
			if (isChecked) {
				PushProxy.getInstance().bind(context);
			} else {
				PushProxy.getInstance().unbind(context);
			}
		}
	}
}
