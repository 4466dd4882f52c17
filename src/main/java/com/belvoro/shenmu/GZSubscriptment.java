/*
 * A home-screen fragment that shows the user's avatar and six image buttons, which open web pages,
 * the bookshelf or a login flow. When its activity is created it binds LoginService and, if both
 * config flags allow, starts a version check. The binder arrives later in LoginServiceConnection
 * and is used to put the database list behind a login. A click that needs login is kept in
 * tempIntent and started from onActivityResult for request code 992. The avatar comes from local
 * files first and then from URLs, and a downloaded image is saved locally for later calls.
 */
package com.belvoro.shenmu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fanzhou.ApplicationConfig;
import com.fanzhou.BaseRoboApplication;
import com.fanzhou.bookstore.util.SaveOpdsLoginInfo;
import com.fanzhou.dao.RssSharedData;
import com.fanzhou.document.WebViewerParams;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.LoadingException;
import com.fanzhou.image.loader.SSImageLoader;
import com.fanzhou.image.loader.SimpleOnLoadingListener;
import com.fanzhou.school.LoginService;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.school.SchoolDistrictActivity;
import com.fanzhou.school.dao.SqliteSchoolsDao;
import com.fanzhou.school.document.SchoolInfo;
import com.fanzhou.ui.ActivityIntent;
import com.fanzhou.ui.LoginActivity;
import com.fanzhou.ui.UpdateVersionHandler;
import com.fanzhou.ui.WebAppViewerActivity;
import com.fanzhou.ui.settings.LoginInfoActivity;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import java.io.File;
import java.io.FileOutputStream;

public class GZSubscriptment extends Fragment implements View.OnClickListener {
	/**
	 * Holds the fragment most recently built by getInstance; nothing in this class reads it.
	 */
	protected static GZSubscriptment gzSubscriptionFragment;

	/**
	 * Each call builds a new fragment and overwrites the static reference, so earlier instances
	 * are not reused.
	 */
	public static GZSubscriptment getInstance() {
		gzSubscriptionFragment = new GZSubscriptment();
		return gzSubscriptionFragment;
	}

	/**
	 * Navigation put off until login finishes. Only the erweizhengshu branch sets it;
	 * onActivityResult and startActivity(ActivityIntent) clear it.
	 */
	ActivityIntent tempIntent = null;
	/**
	 * Copied from RssSharedData on every onResume.
	 */
	private long oldSubscriptionVersion = 0;

	/**
	 * Set in onAttach; every later method reads it, so they need the fragment to be attached.
	 */
	private Activity mActivity;
	private BaseRoboApplication app;
	/**
	 * Follows onResume/onPause and is passed on to updateVersionHandler.
	 */
	private boolean isPaused;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.gzsubscription, container, false);
		// Calls setAvatar, which needs mActivity; onAttach has already run by the time
		// onCreateView is called.
		injectViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (BaseRoboApplication) mActivity.getApplication();
		// The connection must exist before bindLoginService passes it to bindService; onDestroy
		// unbinds this same object.
		loginServiceConn = new LoginServiceConnection();
		bindLoginService();
		app.addService(LoginService.ACTION);
		if (ApplicationConfig.isUpdateVersion
				&& ApplicationConfig.isUpdateVersionInFanzhou) {// 是否自动升级
			updateVersionHandler = new UpdateVersionHandler(mActivity);
			updateVersionHandler.checkVersion();
		}
	}

	protected void bindLoginService() {
		Intent intent = new Intent(mActivity, LoginService.class);
		// BIND_AUTO_CREATE starts the service if needed; the binder arrives asynchronously, so
		// loginServiceBinder stays null until onServiceConnected.
		mActivity.bindService(intent, loginServiceConn, Context.BIND_AUTO_CREATE);
	}

	private UpdateVersionHandler updateVersionHandler;

	private ImageView ivAvatar;
	private ImageView guangtugonggao;
	private ImageView jieyuefuwu;
	private ImageView erweizhengshu;
	private ImageView dianzishujiansuo;
	private ImageView wodeshujia;
	private ImageView more;
	private Bitmap mAvatarBitmap;
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();
	/**
	 * Null until the service connects; onClick tests it before asking whether login is needed.
	 */
	protected LoginService.LoginServiceBinder loginServiceBinder;
	protected LoginServiceConnection loginServiceConn;

	/**
	 * Looks up the seven image views, fills the avatar, and makes this fragment the click listener
	 * for all of them.
	 */
	private void injectViews(View view) {
		ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
		guangtugonggao = (ImageView) view.findViewById(R.id.guangtugonggao);
		jieyuefuwu = (ImageView) view.findViewById(R.id.jieyuefuwu);
		erweizhengshu = (ImageView) view.findViewById(R.id.erweizhengshu);
		dianzishujiansuo = (ImageView) view.findViewById(R.id.dianzishujiansuo);
		wodeshujia = (ImageView) view.findViewById(R.id.wodeshujia);
		more = (ImageView) view.findViewById(R.id.more);
		setAvatar();
		ivAvatar.setOnClickListener(this);
		guangtugonggao.setOnClickListener(this);
		jieyuefuwu.setOnClickListener(this);
		erweizhengshu.setOnClickListener(this);
		dianzishujiansuo.setOnClickListener(this);
		wodeshujia.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	/**
	 * Fallback order: mini avatar file, full avatar file, mini avatar URL, full avatar URL. For
	 * example, with both files missing and a blank mini URL, the full URL is used. A value
	 * starting with "http" is downloaded; any other value is decoded as a file path, and a blank
	 * value or failed decode shows the default drawable.
	 */
	public void setAvatar() {
		String avatarPath = SaveLoginInfo.getMiniAvatarPathUTF8Encode(mActivity);
		File file = new File(avatarPath);
		// Only a missing file moves on to the next source.
		if (file == null || !file.exists()) {
			avatarPath = SaveLoginInfo.getAvatarPathUTF8Encode(mActivity);
			file = new File(avatarPath);
			if (file == null || !file.exists()) {
				avatarPath = SaveLoginInfo.getMiniAvatarUrl(mActivity);
				if (avatarPath == null || avatarPath.trim().equals("")) {
					avatarPath = SaveLoginInfo.getAvatarUrl(mActivity);
				}
			}
		}
		if (avatarPath == null || avatarPath.trim().equals("")) {
			ivAvatar.setImageResource(R.drawable.touxiang);
		} else {
			// The prefix test also matches "https" URLs.
			if (!avatarPath.startsWith("http")) {
				mAvatarBitmap = BitmapFactory.decodeFile(avatarPath);
				if (mAvatarBitmap != null) {
					ivAvatar.setImageBitmap(mAvatarBitmap);
				} else {
					ivAvatar.setImageResource(R.drawable.touxiang);
				}
			} else {
				// Both caches are off, so each call downloads again until a copy is saved at the
				// mini-avatar path, after which the first step finds the local file.
				DisplayOptions options = new DisplayOptions.Builder()
						.cacheInMemory(false).cacheOnDisk(false).build();
				mImageLoader.loadImage(avatarPath, options,
						new SimpleOnLoadingListener(){
							@Override
							public void onFailed(String imageUri, View view,
									LoadingException failReason) {
								ivAvatar.setImageResource(R.drawable.touxiang);
							}

							@Override
							public void onComplete(String imageUri, View view,
									Bitmap loadedImage) {
								if (loadedImage == null) {
									ivAvatar.setImageResource(R.drawable.touxiang);
								} else {
									ivAvatar.setImageBitmap(loadedImage);
									// Saves the image only when no mini-avatar file exists yet, so
									// the next setAvatar decodes it locally instead of
									// downloading.
									File file = new File(SaveLoginInfo.getMiniAvatarPathUTF8Encode(mActivity));
	        						if(file == null || !file.exists()){
	        							saveJPEGToSD(loadedImage, file);
	        							// saveJPEGToSD already broadcasts the scan when it
	        							// succeeds, so this line sends a second scan request. It
	        							// also runs when the save fails.
	        							refreshGallery(file);
	        						}

								}
							}

						});
			}
		}
	}

	/**
	 * Writes JPEG at quality 100. It returns false for null arguments or any I/O failure.
	 */
	public boolean saveJPEGToSD(Bitmap bitmap, File file) {
		// Null arguments skip the write and return false.
		if (bitmap != null && file != null) {
			// try-with-resources closes the stream even when compress or flush throws.
			try (FileOutputStream fos = new FileOutputStream(file)) {

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.flush();
				fos.close();
				// Asks the media scanner to index the file only after a successful write.
				refreshGallery(file);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * A null file sends no broadcast.
	 */
	private void refreshGallery(File file) {
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					uri);
			mActivity.sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Set only by branches that launch through the ActivityIntent overload.
		ActivityIntent activityIntent = null;

		switch (v.getId()) {
		case R.id.ivAvatar:
			headerViewOnClicked();
			break;
		case R.id.dianzishujiansuo:
			// This branch and wodeshujia call startActivity(Intent) directly, so they leave
			// tempIntent as it is.
			Intent intentMdianzi = new Intent(mActivity, GZWebAppWebViewer.class);
			WebViewerParams webViewerParams = new WebViewerParams();
			webViewerParams.setUseClientTool(1);
			webViewerParams.setUrl(GZWebInterface.shumu_url);
			webViewerParams.setScalability(true);
			webViewerParams.setTitle("书目检索");
			intentMdianzi.putExtra("webViewerParams", webViewerParams);
			startActivity(intentMdianzi);
			mActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);
			break;
		case R.id.guangtugonggao:///广图公告
			Intent intentGT = new Intent(mActivity, ArticleDetailActivity.class);
			WebViewerParams webViewerParamsGT = new WebViewerParams();
			webViewerParamsGT.setUrl(GZWebInterface.GZGG_url);
			intentGT.putExtra("webViewerParams", webViewerParamsGT);
			activityIntent = new ActivityIntent(intentGT,R.anim.slide_in_right,
					R.anim.scale_out_left);
			startActivity(activityIntent);
			break;
		case R.id.jieyuefuwu:
			Intent intentJieYue = new Intent(mActivity, WebAppViewerActivity.class);
			WebViewerParams webViewerParamsJieYue = new WebViewerParams();
			webViewerParamsJieYue.setUseClientTool(1);
			webViewerParamsJieYue.setUrl(GZWebInterface.jieyue_url);
			webViewerParamsJieYue.setScalability(true);
			webViewerParamsJieYue.setTitle("服务信息");
			intentJieYue.putExtra("webViewerParams", webViewerParamsJieYue);
			activityIntent = new ActivityIntent(intentJieYue,R.anim.slide_in_right,
					R.anim.scale_out_left);
			startActivity(activityIntent);
			break;
		case R.id.wodeshujia:///我的书架
			Intent mainIntent = new Intent(mActivity, XJFanZhouMainActivity.class);
			startActivity(mainIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);
			break;
		case R.id.erweizhengshu:
			Intent intentShuJuKu = new Intent(mActivity, WebAppViewerActivity.class);
			WebViewerParams webViewerParamsShuJuKu = new WebViewerParams();
			webViewerParamsShuJuKu.setUseClientTool(1);
			webViewerParamsShuJuKu.setUrl(GZWebInterface.shujuku_url);
			webViewerParamsShuJuKu.setTitle("数据库列表");
			intentShuJuKu.putExtra("webViewerParams", webViewerParamsShuJuKu);
			activityIntent = new ActivityIntent(intentShuJuKu,R.anim.slide_in_right,
					R.anim.scale_out_left);
			// If the binder says login is needed for request code 992, the intent waits in
			// tempIntent. If the service has not connected yet, or no login is needed, the page
			// opens at once.
			if(loginServiceBinder != null && loginServiceBinder.checkNeedLogin(mActivity, 992)){
				tempIntent = activityIntent;
			}else{
				startActivity(activityIntent);
			}
			
			break;
		case R.id.more:
			Intent intentMore = new Intent(mActivity, GZWebAppViewerActivity.class);
			WebViewerParams webViewerParamsMore = new WebViewerParams();
			webViewerParamsMore.setUseClientTool(1);
			webViewerParamsMore.setUrl(GZWebInterface.More_url);
			webViewerParamsMore.setTitle("更多");
			webViewerParamsMore.setScalability(true);
			intentMore.putExtra("webViewerParams", webViewerParamsMore);
			activityIntent = new ActivityIntent(intentMore,R.anim.slide_in_right,
					R.anim.scale_out_left);
			startActivity(activityIntent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 992 matters. On RESULT_OK the held intent opens (that overload also
		// clears it); any other result, such as a cancelled login, drops it.
		if (requestCode == 992) {
			if (tempIntent != null && resultCode == Activity.RESULT_OK) {
				startActivity(tempIntent);
				tempIntent = null;
			} else {
				tempIntent = null;
			}
		}
	}

	/**
	 * Any mode other than UNLOGIN opens the account screen. Otherwise an unknown school (id -1 or
	 * no database row) goes to school selection and a known school goes to login. A configured
	 * action string takes priority over the built-in class.
	 */
	protected void headerViewOnClicked() {
		if (SaveLoginInfo.getMode(mActivity) != SaveLoginInfo.UNLOGIN) {
			mActivity.startActivity(new Intent(mActivity, GZLoginInfoActivity.class));
			mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
		} else {
			int schoolId = SaveLoginInfo.getSchoolId(mActivity);
			Intent intent = new Intent();
			SqliteSchoolsDao schoolDao = SqliteSchoolsDao.getInstance(mActivity);
			SchoolInfo school = schoolDao.get(schoolId);
			// A school id with no matching row is handled the same as no school chosen.
			if (schoolId == -1 || school == null) {// 未选择学校
				if (ApplicationConfig.SelectSchoolAction != null) {
					intent.setAction(ApplicationConfig.SelectSchoolAction);
				} else {
					intent.setClass(mActivity, SchoolDistrictActivity.class);
				}
			} else {
				if (ApplicationConfig.LoginAction != null) {
					intent.setAction(ApplicationConfig.LoginAction);
				} else {
					intent.setClass(mActivity, LoginActivity.class);
				}
			}
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
		}
	}

	/**
	 * Every launch through this helper clears tempIntent, so any such launch drops a deferred
	 * navigation.
	 */
	protected void startActivity(ActivityIntent activityIntent) {
		startActivity(activityIntent.getIntent());
		mActivity.overridePendingTransition(activityIntent.getEnterAnim(),activityIntent.getExitAnim());
		tempIntent = null;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the avatar updates after the user returns from a login or
		// account screen.
		setAvatar();
		super.onResume();
		isPaused = false;
		if (updateVersionHandler != null) {
			updateVersionHandler.setPaused(isPaused);
		}
		long curVersion = RssSharedData.getSubscriptionVersionCode(mActivity);
		if (curVersion != oldSubscriptionVersion) {
			oldSubscriptionVersion = curVersion;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		if (updateVersionHandler != null) {
			updateVersionHandler.setPaused(isPaused);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds the connection bound in onActivityCreated.
		mActivity.unbindService(loginServiceConn);
		// Stores empty OPDS login values when the fragment is destroyed.
		SaveOpdsLoginInfo.saveOpdsShucangLoginInfo(mActivity, "", "");
	}

	class LoginServiceConnection implements ServiceConnection {

		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only when LoginService returns its LoginServiceBinder in this
			// process.
			loginServiceBinder = (LoginService.LoginServiceBinder) service;
			// A check runs right away only in offline-login mode.
			if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_OFFLINE) {
				loginServiceBinder.checkNeedLogin(mActivity, false);
			}
		}

		/**
		 * Nothing is reset, so loginServiceBinder keeps its last value after a disconnect.
		 */
		public void onServiceDisconnected(ComponentName name) {

		}
	}
}
