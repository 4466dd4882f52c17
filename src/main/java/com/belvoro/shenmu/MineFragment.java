/*
 * Fragment for the user's own profile page. It shows the login state, a masked name and account
 * number, and an avatar, and it opens the message, favorites, borrowing, settings and login
 * screens. It binds to LoginService in onActivityCreated and unbinds in onDestroy. The binder
 * checks whether login is needed before the message page opens. If login is needed, that page is
 * kept in tempIntent and started from onActivityResult once login returns RESULT_OK. setAvatar
 * runs on create and on every resume, picking the image from local files or URLs and caching a
 * downloaded one as the mini avatar file.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanzhou.ApplicationConfig;
import com.fanzhou.BaseRoboApplication;
import com.fanzhou.bookstore.util.SaveOpdsLoginInfo;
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
import com.fanzhou.ui.BorrowingInformationLoading;
import com.fanzhou.ui.LoginActivity;
import com.fanzhou.ui.WebAppViewerActivity;
import com.fanzhou.ui.settings.LoginInfoActivity;
import com.fanzhou.ui.settings.RssFavoriteActivity;
import com.fanzhou.util.StatWrapper;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import java.io.File;
import java.io.FileOutputStream;

public class MineFragment extends Fragment implements View.OnClickListener {

	private Activity mActivity;
	protected SSImageLoader mImageLoader = SSImageLoader.getInstance();
	protected LoginServiceConnection loginServiceConn;// 用来启动LoginService用
	protected LoginService.LoginServiceBinder loginServiceBinder;
	protected ActivityIntent tempIntent = null;// 临时存储Intent，记录登录前要开启的新页面
	private BaseRoboApplication app;
	private View view;
	private Bitmap mAvatarBitmap;
	/**
	 * Static reference to the instance made most recently by getInstance; each call replaces it.
	 */
	protected static MineFragment gzMineFragment;
	private View rl_myCollections;
	private View rl_mysettings;
	private View rl_mymessage;
	private TextView dianjidenglu;
	private ImageView mIvAvatar;
	private View ll_userInfo;
	private View ll_readerInfo;
	private TextView jieyue_number;
	private TextView username;
	private View rl_jieyue;
	private View rl_myordered;
	private View rl_myInfor;

	/**
	 * Creates a fresh fragment on every call rather than reusing the one already held in
	 * gzMineFragment.
	 */
	public static MineFragment getInstance() {
		gzMineFragment = new MineFragment();
		return gzMineFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept and reused when the view is created again. A view can have
		// only one parent, so it is removed from its old container before it is returned, or
		// adding it again would throw.
		if (view != null) {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.mine_fragment, container, false);
			injectViews(view);
		}
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Relies on onAttach having already stored mActivity, which happens before
		// onActivityCreated.
		app = (BaseRoboApplication) mActivity.getApplication();
		loginServiceConn = new LoginServiceConnection();
		// The binder arrives later and asynchronously in LoginServiceConnection, so
		// loginServiceBinder stays null until then and onClick has to allow for that.
		bindLoginService();
		app.addService(LoginService.ACTION);

	}

	protected void bindLoginService() {
		mActivity.bindService(new Intent(mActivity, LoginService.class),
				loginServiceConn, Context.BIND_AUTO_CREATE);
	}

	private void injectViews(View view) {
		mIvAvatar = (ImageView) view.findViewById(R.id.mIvAvatar);
		dianjidenglu = (TextView) view.findViewById(R.id.dianjidenglu);
		ll_userInfo = view.findViewById(R.id.ll_userInfo);
		ll_readerInfo = view.findViewById(R.id.ll_readerInfo);
		username = (TextView) ll_userInfo.findViewById(R.id.username);
		jieyue_number = (TextView) ll_userInfo.findViewById(R.id.jieyue_number);

		rl_mymessage = view.findViewById(R.id.rl_mymessage);
		rl_myCollections = view.findViewById(R.id.rl_myCollections);
		rl_myordered = view.findViewById(R.id.rl_myordered);
		rl_jieyue = view.findViewById(R.id.rl_jieyue);
		rl_mysettings = view.findViewById(R.id.rl_mysettings);
		rl_myInfor = view.findViewById(R.id.rl_myInfor);
		
		// Shows the stored name and account unmasked at first; onResume, which runs after view
		// creation, replaces them with masked text.
		if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE) {
			ll_userInfo.setVisibility(View.VISIBLE);
			dianjidenglu.setVisibility(View.GONE);
			String account = SaveLoginInfo.getUsername(mActivity);
			String name = SaveLoginInfo.getName(mActivity);
			username.setText(name);
			jieyue_number.setText(account);
		} else {
			ll_userInfo.setVisibility(View.GONE);
			dianjidenglu.setVisibility(View.VISIBLE);
		}
		
		setAvatar();
		rl_mymessage.setOnClickListener(this);
		rl_myCollections.setOnClickListener(this);
		rl_myordered.setOnClickListener(this);
		rl_myInfor.setOnClickListener(this);
		rl_jieyue.setOnClickListener(this);
		rl_mysettings.setOnClickListener(this);
		ll_readerInfo.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE) {
			ll_userInfo.setVisibility(View.VISIBLE);
			dianjidenglu.setVisibility(View.GONE);
			String account = SaveLoginInfo.getUsername(mActivity);
			String name = SaveLoginInfo.getName(mActivity);
			
			String temp_name;
			String temp_username = account;
			// Masks the display name. Two characters keep the first plus one star ("AB" becomes
			// "A*"). Longer names keep the first and last characters with a star for each inner
			// one ("ABCD" becomes "A**D"). One character shows unchanged, and an empty name leaves
			// the earlier text in place.
			if (!TextUtils.isEmpty(name)) {
				int name_length = name.length();
				if (name_length == 2) {
					temp_name = name.substring(0,1) + "*";
				} else if (name_length > 2) {
					temp_name = name.substring(0,1);
					int x = name_length - 2;
					for (int i = 0; i < x; i++) {
						temp_name = temp_name + "*";
					}
					temp_name = temp_name + name.substring(name.length() - 1 , name.length());
				} else {
					temp_name = name;
				}
				username.setText(temp_name);
			}
			// Masks the account. Over six characters, it keeps the first three and last three and
			// puts a star for each character in between ("abcdefghijk" becomes "abc*****ijk").
			// Four to six characters keep the first three and star the rest ("abcde" becomes
			// "abc**"). Three or fewer show unchanged.
			if (!TextUtils.isEmpty(account)) {
				int username_length = temp_username.length();
				if (username_length > 6) {
					temp_username = temp_username.substring(0,3);
					int x = username_length - 6;
					for (int i = 0; i < x; i++) {
						temp_username = temp_username + "*";
					}
					temp_username = temp_username + account.substring(account.length() - 3 , account.length());
				} else if (username_length > 3){
					temp_username = temp_username.substring(0,3);
					int x = username_length - 3;
					for (int i = 0; i < x; i++) {
						temp_username = temp_username + "*";
					}
				}
				jieyue_number.setText(temp_username);
			} else {
				jieyue_number.setText("");
			}
			
		} else {
			ll_userInfo.setVisibility(View.GONE);
			dianjidenglu.setVisibility(View.VISIBLE);
		}
		setAvatar();
		
	}
	
	/**
	 * Masks only strings of exactly 18 characters, keeping the first 6 and last 4 around eight
	 * stars. Any other length, null included, is returned as given.
	 */
	private String hideCount(String username) {
		int x = 0;
		if (TextUtils.isEmpty(username)) {
			x = 0;
		} else {
			x = username.length();
		}
		if (x == 18) {
			String one = username.substring(0, 6);
			String two = username.substring(14, x);
			username = one + "********" + two;
		} 
		return username;
	}

	
	/**
	 * Avatar source order is the local mini file, then the local full-size file, then the mini
	 * URL, and then the full URL if the mini URL is blank. A logged-out user, a blank result or a
	 * failed decode shows the default drawable.
	 */
	private void setAvatar() {
		if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.UNLOGIN) {
			mIvAvatar.setImageResource(R.drawable.touxiang);
		} else {
			String avatarPath = SaveLoginInfo
					.getMiniAvatarPathUTF8Encode(mActivity);
			File avatarFile = new File(avatarPath);
			if (!avatarFile.exists()) {
				avatarPath = SaveLoginInfo
						.getAvatarPathUTF8Encode(mActivity);
				avatarFile = new File(avatarPath);
				if (!avatarFile.exists()) {
					avatarPath = SaveLoginInfo.getMiniAvatarUrl(mActivity);
					if (avatarPath == null || avatarPath.trim().equals("")) {
						avatarPath = SaveLoginInfo.getAvatarUrl(mActivity);
					}
				}
			}

			if (avatarPath != null && !avatarPath.trim().equals("")) {
				// Any path not starting with "http" is decoded as a local file, including a stored
				// URL value without that prefix.
				if (!avatarPath.startsWith("http")) {
					mAvatarBitmap = BitmapFactory.decodeFile(avatarPath);
					if (mAvatarBitmap != null) {
						mIvAvatar.setImageBitmap(mAvatarBitmap);
					} else {
						mIvAvatar.setImageResource(R.drawable.touxiang);
					}
				} else {
					// The loader is told not to cache in memory or on disk; persistence comes from
					// writing the mini avatar file below instead.
					DisplayOptions options = new DisplayOptions.Builder()
							.cacheInMemory(false).cacheOnDisk(false).build();
					mImageLoader.loadImage(avatarPath, options,
							new SimpleOnLoadingListener() {
								@Override
								public void onFailed(String imageUri, View view,
										LoadingException failReason) {
									mIvAvatar.setImageResource(R.drawable.touxiang);
								}

								@Override
								public void onComplete(String imageUri, View view,
										Bitmap loadedImage) {
									if (loadedImage != null) {
										mIvAvatar
												.setImageBitmap(loadedImage);
										// Writes the downloaded image only when no mini file
										// exists yet, so the next setAvatar call finds it in the
										// first step and skips the download.
										File miniAvatarFile = new File(
												SaveLoginInfo
														.getMiniAvatarPathUTF8Encode(mActivity));
										if (!miniAvatarFile.exists()) {
											// saveJPEGToSD already broadcasts a media scan on
											// success, so the following call scans the same file a
											// second time.
											saveJPEGToSD(loadedImage, miniAvatarFile);
											refreshGallery(miniAvatarFile);
										}
									}
								}
							});
				}
			} else {
				mIvAvatar.setImageResource(R.drawable.touxiang);
			}

		}
	}
	
	public boolean saveJPEGToSD(Bitmap bitmap, File f) {
		boolean res = false;
		// A null bitmap or file skips all work and returns false.
		if (bitmap != null && f != null) {
			try {
				FileOutputStream stream = new FileOutputStream(f);
				// The bitmap is encoded as JPEG at quality 100. Any exception is printed and
				// reported by returning false, and if compress or flush throws, the stream is not
				// closed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
				stream.close();

				// The gallery broadcast is sent only after the stream closes, so the scanner sees
				// the complete file.
				refreshGallery(f);
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Broadcasts a media-scanner request for the file's URI; a null file sends nothing.
	 */
	protected void refreshGallery(File file) {
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			mActivity.sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the reader-info header and the "my info" row lead to the same login-dependent
		// header action.
		case R.id.ll_readerInfo:
		case R.id.rl_myInfor:
			 headerViewOnClicked();
			break;
		case R.id.rl_mymessage: // 我的信息
			Intent intentMm = new Intent(mActivity, WebAppViewerActivity.class);
			WebViewerParams webViewerParamsMm = new WebViewerParams();
			webViewerParamsMm.setUseClientTool(1);
			webViewerParamsMm.setUrl(GZWebInterface.GZ_mymessage);
			webViewerParamsMm.setTitle("我的信息");
			intentMm.putExtra("webViewerParams", webViewerParamsMm);
			ActivityIntent activityIntent = new ActivityIntent(
					intentMm, R.anim.slide_in_right, R.anim.scale_out_left);
			// If the service is not bound yet, the login check is skipped and the page opens at
			// once. If checkNeedLogin returns true, the page is held in tempIntent until
			// onActivityResult sees the login result.
			if (loginServiceBinder != null
					&& loginServiceBinder.checkNeedLogin(mActivity,
							GuangZhouMainActivity.LOGIN_CODE)) {
				tempIntent = activityIntent;
			} else {
				startActivity(activityIntent);
			}
			break;
		case R.id.rl_myCollections: // 我的收藏
			Intent intent = new Intent(mActivity, RssFavoriteActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.hold);
			StatWrapper.onOpenRssFavorite(mActivity);
			break;
		case R.id.rl_jieyue:
			Intent intentBorrow = new Intent(mActivity,
					BorrowingInformationLoading.class);
			// Started through the host activity, so the result with code 500 goes to the
			// activity's onActivityResult and not to this fragment's.
			mActivity.startActivityForResult(intentBorrow, 500);
			mActivity
					.overridePendingTransition(R.anim.alpha_in, R.anim.hold);
			StatWrapper.onOpenBorrowInfo(mActivity);
			break;
		case R.id.rl_mysettings:// 设置
			Intent intentSettings = new Intent(mActivity, GZSettingsActivity.class);
			mActivity.startActivity(intentSettings);
			mActivity.overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.hold);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the binder for onClick. When the saved mode is offline login, it asks the service to
	 * check login once on connect, passing false as the second argument.
	 */
	class LoginServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loginServiceBinder = (LoginService.LoginServiceBinder) service;
			if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_OFFLINE) {
				loginServiceBinder.checkNeedLogin(mActivity, false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}
	
	/**
	 * Opens the wrapped intent through the fragment, applies its enter and exit animations, and
	 * drops any pending page.
	 */
	protected void startActivity(ActivityIntent activityIntent) {
		startActivity(activityIntent.getIntent());
		mActivity.overridePendingTransition(activityIntent.getEnterAnim(),
				activityIntent.getExitAnim());
		tempIntent = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the bindService call made in onActivityCreated; the stored OPDS credentials are
		// then reset to empty strings.
		mActivity.unbindService(loginServiceConn);
		SaveOpdsLoginInfo.saveOpdsShucangLoginInfo(mActivity, "", "");
	}

	/**
	 * Any logged-in mode, online or offline, opens the login-info screen. When logged out, a
	 * missing school id (-1) or a school absent from the database leads to school selection, and
	 * otherwise to login. A configured action name is used over the built-in activity class when
	 * it is set.
	 */
	protected void headerViewOnClicked() {
		if (SaveLoginInfo.getMode(mActivity) != SaveLoginInfo.UNLOGIN) {
			mActivity.startActivity(new Intent(mActivity,
					GZLoginInfoActivity.class));
			mActivity
					.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
		} else {
			int schoolId = SaveLoginInfo.getSchoolId(mActivity);
			Intent intent = new Intent();
			SqliteSchoolsDao schoolDao = SqliteSchoolsDao
					.getInstance(mActivity);
			SchoolInfo school = schoolDao.get(schoolId);
			if (schoolId == -1 || school == null) {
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request code is handled. The pending page opens only on RESULT_OK, and
		// any other result discards it so a later login does not open a stale page.
		if (requestCode == GuangZhouMainActivity.LOGIN_CODE) {
			if (tempIntent != null && resultCode == Activity.RESULT_OK) {
				startActivity(tempIntent);
				tempIntent = null;
			} else {
				tempIntent = null;
			}
		}
	}

}
