package com.belvoro.shenmu;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chaoxing.bookshelf.BookShelf;
import com.chaoxing.core.DefaultFragmentActivity;
import com.chaoxing.core.util.StringUtil;
import com.chaoxing.core.widget.CustomerDialog;
import com.chaoxing.util.ConstantModule;
import com.fanzhou.BaseRoboApplication;
import com.fanzhou.FanZhouRoboApplication;
import com.fanzhou.bookstore.util.SaveOpdsLoginInfo;
import com.fanzhou.message.push.PushMessageListener;
import com.fanzhou.push.PushProxy;
import com.fanzhou.school.LoginService;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.ui.ActivityIntent;
import com.fanzhou.ui.CaptureISBNLoading;
import com.fanzhou.ui.MainHandler;
import com.fanzhou.util.L;
import com.fanzhou.util.RegexUtils;
import com.fanzhou.util.StatWrapper;
import com.fanzhou.util.ToastManager;
import com.google.zxing.client.android.CaptureActivity2;
import com.belvoro.shenmu.widget.MainBottomRadioButton;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen with three bottom tabs sharing one fragment container, a barcode scanner with manual
 * ISBN entry, and a press-back-twice exit.
 */
public class GuangZhouMainActivity extends DefaultFragmentActivity
		implements View.OnClickListener {
	public static final String TAG_STATIC_FRAGMENT_HOME = "home";
	public static final String TAG_STATIC_FRAGMENT_SEARCH = "search";
	public static final String TAG_STATIC_FRAGMENT_MINE = "mine";
	/**
	 * These codes are public static and not final, so any assignment elsewhere changes how results
	 * are routed here.
	 */
	public static int LOGIN_CODE = 886;
	public static int LOGIN_SEARCH_CODE = 887;
	/* 计时器 */
	private Timer mTimer;
	/**
	 * Static, so it outlives this activity and holds the id of the tab last chosen.
	 */
	public static int checkId;
	public static int forwardId = 0;
	private MainHandler mShareHandler;
	protected MineFragment gzMineFragment;
	protected GZSubscriptment mHomeFragment;// 订阅
	protected ResourceChannelFragment webFragment;
	private BaseRoboApplication app;
	protected LoginServiceConnection loginServiceConn;
	protected LoginService.LoginServiceBinder loginServiceBinder;
	private FragmentManager fm;
	/* 退出间隔记数 */
	private int mCloseCount = 0;
	/* 声明变量Fragement静态hashset */
	private static Set<Fragment> sFragmentSet;
	protected Context context;
	private View viewManualInputISBN;
	private EditText etIsbn;
	private Button btnCancel;
	private Button btnSearch;
	private TextView tvTop;
	private TextView tvBottom;
	private RadioButton mainPage;
	private MainBottomRadioButton rb_personal_center;
	private RadioButton resourceSearch;
	private RadioButton scanner;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gz_mainactivity);

		injectView();
		context = this;
		// Starts on the home tab, matching the fragment committed below and the selected mainPage
		// button.
		checkId = R.id.mainPage;
		mTimer = new Timer();
		sFragmentSet = new HashSet<Fragment>();

		app = (BaseRoboApplication) getApplication();
		loginServiceConn = new LoginServiceConnection();
		// loginServiceBinder stays null until the connection calls back, so every use checks it
		// for null first.
		bindLoginService();
		app.addService(LoginService.ACTION);
		mHomeFragment = getSubscriptionFragment();
		webFragment = ResourceChannelFragment.newInstance();
		gzMineFragment = MineFragment.getInstance();
		fm = getSupportFragmentManager();
		mainPage.setSelected(true);
		// commitAllowingStateLoss lets the swap proceed even after state is saved, at the cost of
		// losing it if the activity is then restored.
		fm.beginTransaction()
				.replace(R.id.main_fragment, mHomeFragment,
						GuangZhouMainActivity.TAG_STATIC_FRAGMENT_HOME)
				.commitAllowingStateLoss();
		updateUnReadMsg();
		getIntentData();
		PushProxy.getInstance().initPushService(getApplicationContext(),
				new PushMessageListener());

	}

	protected void bindLoginService() {
		bindService(new Intent(context, LoginService.class), loginServiceConn,
				BIND_AUTO_CREATE);
	}

	class LoginServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loginServiceBinder = (LoginService.LoginServiceBinder) service;
			// In offline login mode a login check runs as soon as the binder arrives.
			if (SaveLoginInfo.getMode(GuangZhouMainActivity.this) == SaveLoginInfo.LOGIN_OFFLINE) {
				loginServiceBinder.checkNeedLogin(GuangZhouMainActivity.this,
						false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}

	/**
	 * 启动扫码界面
	 */
	protected void scan() {
		Intent intent = new Intent(this, CaptureActivity2.class);
		intent.putExtra("use_defualt_isbn_activity", true);
		// Request code 991 is what onActivityResult matches to read the scan result.
		startActivityForResult(intent, 991);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
	}

	private void injectView() {
		viewManualInputISBN = findViewById(R.id.manualInputIsbn);
		etIsbn = (EditText) viewManualInputISBN.findViewById(R.id.etISBN);
		btnCancel = (Button) viewManualInputISBN.findViewById(R.id.btnCancel);
		btnSearch = (Button) viewManualInputISBN.findViewById(R.id.btnSearch);
		tvTop = (TextView) viewManualInputISBN.findViewById(R.id.tvTop);
		tvBottom = (TextView) viewManualInputISBN.findViewById(R.id.tvBottom);

		scanner = (RadioButton) findViewById(R.id.scanner);
		mainPage = (RadioButton) findViewById(R.id.mainPage);
		mainPage.setOnClickListener(this);
		resourceSearch = (RadioButton) findViewById(R.id.resourceSearch);
		resourceSearch.setOnClickListener(this);
		rb_personal_center = (MainBottomRadioButton) findViewById(R.id.mine);
		rb_personal_center.setOnClickListener(this);
		scanner.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		tvTop.setOnClickListener(this);
		tvBottom.setOnClickListener(this);
		etIsbn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search, done, next and a released Enter key all submit, and the listener always
				// returns true, so the editor never acts on its own.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| (event != null
						&& event.getAction() == KeyEvent.ACTION_UP
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchInputIsbn();
				}
				return true;
			}
		});
	}

	private void searchInputIsbn() {
		String isbn = etIsbn.getText().toString();
		// Empty input shows a hint and the overlay stays open.
		if (StringUtil.isEmpty(isbn)) {
			ToastManager.showTextToast(this, R.string.scan_please_input_isbn);
		} else {
			setInputViewState(false);
			Intent intent = new Intent(this, CaptureISBNLoading.class);
			intent.putExtra(EXTRA_CAPTURE_ISBN, isbn);
			startActivity(intent);
		}
	}

	private GZSubscriptment getSubscriptionFragment() {
		return GZSubscriptment.getInstance();
	}


	protected void getIntentData() {
		mShareHandler = new MainHandler(this);
		mShareHandler.getIntentData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MainHandler sees the result first, and only codes it does not take are routed here.
		if (!mShareHandler.onActivityResult(requestCode, resultCode, data)) {
			if (requestCode == 991 && data != null) {
				boolean inputIsbn = data.getBooleanExtra("inputIsbn", false);
				// Runs even when the manual-entry flag is set. It does nothing if no ISBN extra is
				// present.
				startISBNLoading(data);
				if (inputIsbn) {
					setInputViewState(true);
					etIsbn.setText("");
					etIsbn.requestFocus();
					openKeyboard();
					StatWrapper.onScanBarcodeManual(this);
				}
			} else if (requestCode == 992) {
				// 992 is the code given to the login check before an ISBN lookup, held here in
				// tempIntent, and before the database list, held by the subscription fragment.
				// Each runs only on RESULT_OK; any other result drops it.
				mHomeFragment.onActivityResult(requestCode, resultCode, data);
				if (resultCode == RESULT_OK && tempIntent != null) {
					startActivity(tempIntent);
				}
				tempIntent = null;
			} else if (requestCode == LOGIN_CODE) {
				gzMineFragment.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == 993) {
				// Result code 1 from the 993 flow, started for BORROWMACHINE: or GEDE: scans,
				// opens the bookshelf prompt.
				if (resultCode == 1) {
					showDialog();
				}
			}
		}
	}

	public void clearFragment() {
		sFragmentSet.clear();
	}

	protected ActivityIntent tempIntent = null;
	public boolean isFromScan = false;
	public boolean isFromSearch = false;

	@Override
	protected void startActivity(ActivityIntent activityIntent) {
		startActivity(activityIntent.getIntent());
		overridePendingTransition(activityIntent.getEnterAnim(),
				activityIntent.getExitAnim());
		// tempIntent holds a pending ISBN lookup until login succeeds, and is cleared once
		// started.
		tempIntent = null;
	}

	public void showDialog() {
		new CustomerDialog(GuangZhouMainActivity.this)
				.setMessage(R.string.already_add_to_bookshelf)
				.setNegativeButton(R.string.goto_bookshelf,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								gotoBookShelf();
							}
						})
				.setPositiveButton(R.string.continue_to_scan,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								scan();
							}
						}).show();
	}

	protected void gotoBookShelf() {
		Intent intent;
		// A configured action overrides the built-in BookShelf screen. CLEAR_TOP reuses an
		// instance already in the stack.
		if (ConstantModule.BookShelfAction != null) {
			intent = new Intent(ConstantModule.BookShelfAction);
		} else {
			intent = new Intent(getApplicationContext(), BookShelf.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	public void openKeyboard() {
		// Delayed 300 ms so the overlay is shown and focused before the keyboard is asked for, on
		// the UI thread.
		etIsbn.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(etIsbn, 0);
			}
		}, 300);
	}

	private Animation visible = null;
	private Animation gone = null;

	public void setInputViewState(boolean show) {
		if (show) {
			if (visible == null) {
				visible = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
			}
			viewManualInputISBN.setVisibility(View.VISIBLE);
			viewManualInputISBN.startAnimation(visible);
		} else {
			if (gone == null) {
				gone = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
			}
			// Hidden before the fade starts, so the fade-out animation may not be visible.
			viewManualInputISBN.setVisibility(View.GONE);
			viewManualInputISBN.startAnimation(gone);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(etIsbn.getWindowToken(), 0);
			}
		}
	}

	protected static final String EXTRA_CAPTURE_ISBN = "CaptureIsbn";

	protected void startISBNLoading(Intent data) {
		String isbn = data.getStringExtra(EXTRA_CAPTURE_ISBN);
		if (isbn != null) {
			L.i(EXTRA_CAPTURE_ISBN + " : " + isbn);

			StatWrapper.onScanBarcode(this);
			Intent intent = new Intent(this, CaptureISBNLoading.class);
			intent.putExtra(EXTRA_CAPTURE_ISBN, isbn);

			// Prefixes are checked first, so a code carrying them is never treated as a URL or an
			// ISBN.
			if (isbn.contains("BORROWMACHINE:") || isbn.contains("GEDE:")) {
				startActivityForResult(intent, 993);
			} else if (RegexUtils.checkUrl(isbn)) {
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(isbn);
				intent.setData(uri);
				startActivity(intent);
			} else if (RegexUtils.getISBN(isbn) != null) {
				// Zero enter and exit animations. If login is needed, the lookup waits in
				// tempIntent and the activity is not started here.
				ActivityIntent ai = new ActivityIntent(intent, 0, 0);
				tempIntent = ai;
				if (loginServiceBinder != null
						&& !loginServiceBinder.checkNeedLogin(this, 992)) {
					startActivity(ai);
				}
			} else {
				ToastManager.showTextToast(this,
						R.string.scan_result_cannot_process);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits. The timer resets the count after that, and each
		// first press replaces the old timer. The reset runs on the timer thread.
		mCloseCount++;
		if (mCloseCount >= 2) {
			((FanZhouRoboApplication) this.getApplication()).exit();
			mCloseCount = 0;
			clearNotification();
		} else {
			Toast.makeText(this, R.string.hint_app_exit, Toast.LENGTH_SHORT).show();
			// 重置计时器
			mTimer.cancel();
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				public void run() {
					mCloseCount = 0;
				}
			}, 2000);
		}
	}

	private void clearNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels only the notification posted with this drawable id as its id.
		nm.cancel(R.drawable.video_view_play);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void showMessageCount() {
		int systemMsgCount = SaveLoginInfo.getMessageCenterUnReadCount(this);
		int feedbackMsgCount = SaveLoginInfo.getFeedbackUnReadCount(this);
		int totalNum = systemMsgCount + feedbackMsgCount;
		// Zero clears the badge. Otherwise it shows the sum, so 3 system and 2 feedback messages
		// gives "5".
		rb_personal_center.setIconString(totalNum == 0 ? null : totalNum + "");
	}

	private void updateUnReadMsg() {
		MsgLoader.loadMessageCenterUnReadMsg(this, new MsgLoader.MsgLoadListener() {

			@Override
			public void loadMsgFinished(int number) {
				// Each loader only triggers a fresh read of both stored counts. The number passed
				// in is not used.
				showMessageCount();
			}
		});
		MsgLoader.loadFeedbackUnReadMsg(this, new MsgLoader.MsgLoadListener() {

			@Override
			public void loadMsgFinished(int number) {
				showMessageCount();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(loginServiceConn);
		// Stored OPDS login details are blanked each time this activity is destroyed.
		SaveOpdsLoginInfo.saveOpdsShucangLoginInfo(context, "", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnCancel) {
			setInputViewState(false);
		} else if (id == R.id.btnSearch) {
			searchInputIsbn();
		} else if (id == R.id.tvTop) {
			setInputViewState(false);
		} else if (id == R.id.tvBottom) {
			setInputViewState(false);
		} else if (id == R.id.scanner) {
			scan();
		} else if (id == R.id.mainPage) {
			GuangZhouMainActivity.checkId = R.id.mainPage;
			resourceSearch.setSelected(false);
			resourceSearch.setChecked(false);
			resourceSearch.setPressed(false);
			rb_personal_center.setSelected(false);
			rb_personal_center.setChecked(false);
			rb_personal_center.setPressed(false);
			// 添加fragment来展示订阅界面
			fm.beginTransaction()
					.replace(R.id.main_fragment, mHomeFragment,
							GuangZhouMainActivity.TAG_STATIC_FRAGMENT_HOME)
					.commitAllowingStateLoss();
		} else if (id == R.id.resourceSearch) {
			rb_personal_center.setSelected(false);
			rb_personal_center.setChecked(false);
			rb_personal_center.setPressed(false);
			mainPage.setSelected(false);
			mainPage.setChecked(false);
			mainPage.setPressed(false);
			// Set before the login check, so it stays true even when login blocks the switch.
			isFromSearch = true;
			// The resource tab opens only when the binder is connected and no login is needed.
			// Otherwise checkId and the fragment stay as they were.
			if (loginServiceBinder != null
					&& !loginServiceBinder.checkNeedLogin(this)) {
				GuangZhouMainActivity.checkId = R.id.resourceSearch;
				// 添加fragment来展示资源频道
				fm.beginTransaction()
						.replace(R.id.main_fragment, webFragment, "resource")
						.commitAllowingStateLoss();
			}
		} else if (id == R.id.mine) {
			GuangZhouMainActivity.checkId = R.id.mine;
			// 添加fragment来展示个人中心
			resourceSearch.setSelected(false);
			resourceSearch.setChecked(false);
			resourceSearch.setPressed(false);
			mainPage.setSelected(false);
			mainPage.setChecked(false);
			mainPage.setPressed(false);
			fm.beginTransaction()
					.replace(R.id.main_fragment, gzMineFragment,
							GuangZhouMainActivity.TAG_STATIC_FRAGMENT_MINE)
					.commitAllowingStateLoss();
		}
	}
}
