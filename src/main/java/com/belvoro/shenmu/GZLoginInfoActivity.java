/*
 * Shows the signed-in reader's profile screen, filling masked account, name, phone, email and ID
 * values from saved login data and from a reader-info request, and lets the user replace their
 * avatar. Reader info is fetched on a worker thread on every resume, kept in instance fields, and
 * drawn by a main-thread Handler message. An avatar change runs from camera or gallery through a
 * system crop activity and a preview activity, then optional recompression and a multipart HTTP
 * upload on a worker thread, with UI updates posted back through mHandler. An edit mode, toggled
 * by changeState, enables the phone and name fields and submits changes through
 * PersonalInfoSubmitTask, which may ask for an SMS check code. Logout clears the saved credentials
 * and closes the screen.
 */
package com.belvoro.shenmu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chaoxing.core.DefaultActivity;
import com.chaoxing.core.widget.CustomerDialog;
import com.fanzhou.WebInterfaces;
import com.fanzhou.document.PersonalInfoModifyResult;
import com.fanzhou.document.WebViewerParams;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.LoadingException;
import com.fanzhou.image.loader.SSImageLoader;
import com.fanzhou.image.loader.SimpleOnLoadingListener;
import com.fanzhou.logic.PersonalInfoSubmitTask;
import com.fanzhou.push.PushProxy;
import com.fanzhou.resource.ResourceManager;
import com.fanzhou.school.LoginHelper;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.school.dao.SqliteSchoolsDao;
import com.fanzhou.school.document.SchoolInfo;
import com.fanzhou.task.AsyncTaskListenerImpl;
import com.fanzhou.task.RunInBackgroundTask;
import com.fanzhou.ui.WebAppViewerActivity;
import com.fanzhou.ui.settings.ImagePreviewActivity;
import com.fanzhou.ui.settings.LoginInfoActivity;
import com.fanzhou.util.MyGestureListener;
import com.fanzhou.util.NetUtil;
import com.fanzhou.util.RegexUtils;
import com.fanzhou.util.StatWrapper;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastManager;
import com.fanzhou.widget.MultipartEntityExt;
import com.belvoro.shenmu.myinterface.Crypt;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GZLoginInfoActivity extends DefaultActivity implements
        View.OnClickListener, TextView.OnEditorActionListener {

    protected static final String TAG = LoginInfoActivity.class.getSimpleName();
    /**
     * Message codes sent from the getReaderInfo worker thread to handler: GETDATA_ERROR shows a
     * failure toast, and GETDATA_SUCCESS renders the fetched fields.
     */
    private static final int GETDATA_ERROR=1;
    private static final int GETDATA_SUCCESS=2;
    private Context context;
	/**
	 * True between two changeState calls. While true, a back press leaves edit mode instead of
	 * closing the screen.
	 */
	private boolean isInEditMode = false;
    private TextView etPhone, tvAccount, etName,tv_userID,tv_title,
            tv_nickname,tv_readerState,tv_openLib,tv_FirstUseDate,tv_stopUseDate,et_email;
    private EditText et_password,etCheckCode;
    private InputMethodManager imm;
    private ImageView btnBack;
    private Button btnLogout, btnSendCheckCode;
    private TextView tvSendedCheckCode;
    private View pbWait;
    /**
     * Reader values written by the getReaderInfo thread and read by handler once GETDATA_SUCCESS
     * arrives. Because optString is used, missing keys leave empty strings rather than null.
     * configView also sets name from saved data.
     */
    private String name,nick,idCard,lib,phone,startDate,endDate,state;
    /**
     * Starts empty so that the email row stays untouched until a response supplies a value.
     */
    private String email = "";
    
    /**
     * The request codes form a chain. TAKE_PHOTO and OPEN_GALLERY both crop with
     * OPEN_GALLERY_AFTER, whose result opens the preview with PREVIEW_IMAGE, whose result starts
     * the upload.
     */
    private static final int REQUEST_TAKE_PHOTO = 0xff01; // 拍照
    private static final int REQUEST_OPEN_GALLERY = 0xff02; // 选择照片
    private static final int REQUEST_OPEN_GALLERY_AFTER = 0xff03; // 选择照片后
    private static final int REQUEST_PREVIEW_IMAGE = 0xff04; // 预览图片后
    
    
    /**
     * Byte size of the file being uploaded. It is set just before the POST and used as the
     * denominator of the progress percentage.
     */
    private long mAvatarLength;
    /**
     * Camera output file, created before the capture intent is sent and checked for existence when
     * the camera returns.
     */
    private File mTakePhoto;
    /**
     * Crop output file. cutImage replaces it with a new timestamped file on each call, and it is
     * later handed to the preview activity.
     */
    private File mTempImage;
    /**
     * Side length bounds in pixels for the square crop. Gallery images are cropped to at most 512
     * and never below 180.
     */
    private static final int AVATAR_MAX_PX = 512;
    private static final int AVATAR_MIN_PX = 180;
    /**
     * 200 * 1024 = 204800 bytes. Files at or above this size are recompressed at JPEG quality 70
     * before upload.
     */
    private static final int AVATAR_MAX_SIZE = 200 * 1024;
    /**
     * Created in onCreate on the main thread. Worker threads post UI updates through it, and
     * TimerRunnable reschedules itself on it.
     */
    private Handler mHandler;
    private SSImageLoader mImageLoader = SSImageLoader.getInstance();
    private PopupWindow mPwAvatarOptions;
    private TextView mTvTakePhoto, mTvChooseLocalImage, mTvViewOriginalImage, mTvAvatarProgress;
    private ImageView mIvAvatar;
    private ProgressBar mPbAvatar;
    private Bitmap mAvatarBitmap;
    /**
     * Set to true inside the upload thread and reset by showUploadMsg. While it is true,
     * configView skips setAvatar, so the preview being uploaded is not replaced by the old avatar.
     */
    private boolean mUploadAvatar = false;
    private ImageView loginfo_erweima,loginfo_title_arrow;
    //手势监听
    private GestureDetector gestureDetector;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		mHandler = new Handler();
		// The layout must be set before injectView looks up ids. configView must run after
		// injectView because it writes into the views found there.
		setContentView();
		injectView();
		configView();
		setGestureDetector();
	}
	
	/**
	 * Kept protected so a subclass can supply another layout. That layout must still contain every
	 * id that injectView looks up, or those lookups return null.
	 */
	protected void setContentView(){
		setContentView(R.layout.gz_setting_bind_info);
	}

    @Override
    protected void onResume() {
        // Runs on every return to the screen, for example after LoseActivity or a preview, so
        // reader data is fetched again and the password field is refilled from saved login data.
        getReaderInfo();
        et_password.setText(SaveLoginInfo.getPassword(this));
        super.onResume();
    }


	private void setGestureDetector(){
		// Touches reach this detector through dispatchTouchEvent. The override only delegates to
		// the parent listener.
		gestureDetector = new GestureDetector(this, new MyGestureListener(this){
			@Override
			public boolean onFling2Down() {
				return super.onFling2Down();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// In edit mode, configView first restores the displayed values from saved data.
		// changeState then sets isInEditMode to false and shows the back and logout buttons again.
		if(isInEditMode){
			configView();
			changeState();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition: the current screen slides out to the bottom while
		// the one beneath holds still.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(gestureDetector!=null){
			// The detector sees every event first, but its return value is ignored and the event
			// always continues through normal dispatch, so gestures never swallow taps.
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void configView() {

		// An empty or missing account shows an empty field. Otherwise the account is masked
		// according to its length.
		String account = SaveLoginInfo.getUsername(this);
		if (account != null && !"".equals(account)) {
			String masked = account;
			// Longer than 6 characters: keep the first 3 and last 3 and star one per middle
			// character. For example, 13812345678 (11 characters) becomes 138*****678.
			if (masked.length() > 6) {
				masked = masked.substring(0, 3);
				for (int i = 0; i < account.length() - 6; i++) {
					masked += "*";
				}
				masked += account.substring(account.length()-3, account.length());
			} else if(account.length() > 3){
			  masked = masked.substring(0, 3);
              for (int i = 0; i < account.length() - 3; i++) {
                  masked += "*";
              }
            }
			tvAccount.setText(masked);
		} else {
			tvAccount.setText("");
		}

        // The phone field is read-only outside edit mode. changeState enables it only when the
        // saved flag allows editing.
        etPhone.setEnabled(false);

        if (!TextUtils.isEmpty(SaveLoginInfo.getName(this))) {
            name = SaveLoginInfo.getName(this);
            String masked = name;
            // A one-character name stays as is. For longer names, for example, AB becomes A* and
            // ABCD becomes A**D.
            if (name.length() == 2) {
                //两个字显示前一个字+*
                masked = name.substring(0, 1)+"*";
            } else
            if (name.length() > 2) {
                //三个字以上显示第一个字+*+最后一个字
                masked = name.substring(0, 1);
                for (int i = 0; i < name.length() - 2; i++) {
                    masked += "*";
                }
                masked += name.substring(name.length()-1, name.length());
            }
            etName.setText(masked);
        } else {
            etName.setText("");
        }

        // onResume also fills this field, so the field reflects the saved password after both a
        // return to the screen and a cancelled edit.
        et_password.setText(SaveLoginInfo.getPassword(this));
        etName.setEnabled(false);

        // Skipped during an upload so the locally previewed image stays on screen until
        // showUploadMsg reloads the avatar.
        if (!mUploadAvatar) {
            setAvatar();
        }
	}

	/**
	 * An 18-character value keeps its first 6 and last 4 characters with 8 stars between. Any
	 * other length, including empty or null, is returned unchanged.
	 */
	private String hideCount(String count){
		int oldLength = 0;
		if(TextUtils.isEmpty(count)){
			oldLength = 0;
		}else{
			oldLength = count.length();
		}
		if(oldLength==18){
			String before = count.substring(0,6);
			String later = count.substring(14,oldLength);
			count = before+"********"+later;
		}
		return count;
	}
	
	/**
	 * Builds an XML fragment with the saved user name, the saved password and the current local
	 * time as a 14-digit yyyyMMddHHmmss stamp, then encrypts it with Crypt.encode. Any exception
	 * yields null. The result is the reader-info query value and the SN extra passed to
	 * LoseActivity.
	 */
	public String getSN(){
		String uid = SaveLoginInfo.getUsername(context);
		String pwd = SaveLoginInfo.getPassword(context);
		Date date = new Date();
		String time = getStrDate(date,"yyyyMMddHHmmss");
		String xml = String.format("<uid>%s</uid><pwd>%s</pwd><time>%s</time>", uid,pwd,time);
		String result = null;
		try {
			result = Crypt.encode(xml, "YOUR_CRYPT_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
    public void getReaderInfo() {
		
		// Offline, no thread is started and only a toast with empty text is shown.
		if (NetUtil.checkNetwork(this)) {
			// The network call runs on a plain thread. Results return only through handler
			// messages, because views may be touched only on the main thread.
			new Thread() {
				public void run() {

					String uid = getSN();
					// A null SN ends the thread without sending any message, so the screen keeps
					// its previous values.
					if(uid!=null){
						String url = String.format(GZWebInterface.ReaderInfo_url, uid);
						String data = NetUtil.getString(url);
						JSONObject json;
						try {
							// A null body from NetUtil.getString counts as a failed fetch.
							if (data == null) {
								handler.sendEmptyMessage(GETDATA_ERROR);
							} else {
								json = new JSONObject(data);
								// The substring test looks at the whole response text. When it
								// matches and the result key is missing or 0, optInt yields 0 and
								// the fetch is reported as an error without any fields being
								// assigned.
								if(data.contains("result")){
									int result = json.optInt("result");
									if(result==0){
										handler.sendEmptyMessage(GETDATA_ERROR);
										return;
									}
								}
								// The fields are assigned on this worker thread before the success
								// message is sent, so handler sees them when it processes
								// GETDATA_SUCCESS.
								name = json.optString("name");
								endDate = json.optString("endDate");
								startDate = json.optString("startDate");
								state = json.optString("state");
								idCard = json.optString("idCard");
                                phone = json.optString("phone");
								lib = json.optString("lib");
								nick = json.optString("nick");
                                email = json.optString("email");
								handler.sendEmptyMessage(GETDATA_SUCCESS);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GETDATA_ERROR);
						}				
					}
				};
			}.start();
		} else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new SimpleDateFormat is built on each call using the default locale and time zone, so no
	 * formatter instance is shared between threads.
	 */
	public static String getStrDate(Date date, String formater) {
		SimpleDateFormat format = new SimpleDateFormat(formater);
		return format.format(date);
	}
    
	/**
	 * Constructed while the activity is being created on the main thread, so it binds to the main
	 * looper and handleMessage can update views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GETDATA_ERROR:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case GETDATA_SUCCESS:
				// The ID number keeps its first 3 and last 3 characters. For example, a
				// 10-character value becomes 3 characters, 4 stars and 3 characters. Values of 6
				// or fewer characters are shown unchanged.
				if(!TextUtils.isEmpty(idCard)){
    				String masked =idCard;
    				if (idCard.length() > 6) {
    					masked = idCard.substring(0, 3);
    					for (int i = 0; i < idCard.length() - 6; i++) {
    						masked += "*";
    					}
    					masked += idCard.substring(idCard.length()-3, idCard.length());
    				}
    				tv_userID.setText(masked);
    			}
    			if(!TextUtils.isEmpty(nick)){
    				tv_nickname.setText(nick);	
    			}
    			if(!TextUtils.isEmpty(state)){
    				tv_readerState.setText(state);
    			}
    			if(!TextUtils.isEmpty(lib)){
    				tv_openLib.setText(lib);
    			}
				// A non-empty phone is saved as a long when it parses. A NumberFormatException is
				// only logged and masking continues, so 13812345678 is still shown as 138*****678.
				if (phone.length() > 0) {
					try {
						SaveLoginInfo.savePhoneNum(context,
								Long.parseLong(phone));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					String masked=phone;
					if (phone.length() > 6) {
						masked = phone.substring(0, 3);
						for (int i = 0; i < phone.length() - 6; i++) {
							masked += "*";
						}
						masked += phone.substring(phone.length()-3, phone.length());
					}

					etPhone.setText(masked);
				}

                if (!TextUtils.isEmpty(email)) {
                    SaveLoginInfo.saveEmail(context, email);
                    String masked = email;
                    String[] s = email.split("@");
                    // A local part of 3 or fewer characters leaves the whole address unmasked.
                    // With no @ sign, only the starred prefix is shown.
                    if (s[0].length() > 3) {
                        masked = s[0].substring(0, 3);
                        for (int i = 0; i < s[0].length() - 3; i++) {
                            masked += "*";
                        }
                        if (s.length > 1) {
                            masked += "@" + s[1];
                        }
                    }
                    et_email.setText(masked);
                }
    			// The name is saved unmasked so that configView can mask it the same way later
    			// without a network call.
    			if(!TextUtils.isEmpty(name)){
    				SaveLoginInfo.saveName(context, name);
    				String masked = name;
    				if (name.length() == 2) {
    					//两个字显示前一个字+*
    					masked = name.substring(0, 1)+"*";
    				} else
    				if (name.length() > 2) {
    					//三个字以上显示第一个字+*+最后一个字
    					masked = name.substring(0, 1);
    					for (int i = 0; i < name.length() - 2; i++) {
    						masked += "*";
    					}
    					masked += name.substring(name.length()-1, name.length());
    				}
    				etName.setText(masked);
    			}
    			
    			if(!TextUtils.isEmpty(startDate)){
    				tv_FirstUseDate.setText(startDate);
    			}
    			
    			// Unlike the other rows, the end date is set even when empty, which clears any
    			// earlier value.
    			tv_stopUseDate.setText(endDate);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tries four sources in order: the local mini avatar file, the local full avatar file, the
	 * saved mini URL, and the saved full URL. The first existing file or non-blank URL wins. A
	 * blank result shows the default drawable.
	 */
	private void setAvatar() {
        String avatarPath = SaveLoginInfo.getMiniAvatarPathUTF8Encode(this);
        File file = new File(avatarPath);
        if (!file.exists()) {
            avatarPath = SaveLoginInfo.getAvatarPathUTF8Encode(this);
            File file2 = new File(avatarPath);
            if (!file2.exists()) {
                avatarPath = SaveLoginInfo.getMiniAvatarUrl(this);
                if (avatarPath == null || avatarPath.trim().equals("")) {
                    avatarPath = SaveLoginInfo.getAvatarUrl(this);
                }
            }
        }
        if (avatarPath == null || avatarPath.trim().equals("")) {
            mIvAvatar.setImageResource(R.drawable.touxiang);
        } else {
            // Any path that does not start with http is decoded as a local file. A decode that
            // returns null falls back to the default drawable.
            if (!avatarPath.startsWith("http")) {
                mAvatarBitmap = BitmapFactory.decodeFile(avatarPath);
                if (mAvatarBitmap != null) {
                    mIvAvatar.setImageBitmap(mAvatarBitmap);
                } else {
                    mIvAvatar.setImageResource(R.drawable.touxiang);
                }

            } else {
                // Memory and disk caching are off so that a replaced avatar at an unchanged URL is
                // fetched again.
                DisplayOptions option = new DisplayOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
                mImageLoader.loadImage(avatarPath, option, new SimpleOnLoadingListener() {
                    @Override
                    public void onFailed(String imageUri, View view, LoadingException failReason) {
                        mIvAvatar.setImageResource(R.drawable.touxiang);
                    }

                    @Override
                    public void onComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap == null) {
                            mIvAvatar.setImageResource(R.drawable.touxiang);
                        } else {
                            mIvAvatar.setImageBitmap(bitmap);
                            // The downloaded bitmap is written to the mini avatar path only when
                            // no file exists there yet, so an existing local copy is never
                            // overwritten by this listener.
                            File miniAvatarFile = new File(SaveLoginInfo.getMiniAvatarPathUTF8Encode(GZLoginInfoActivity.this));
                            if (miniAvatarFile == null || !miniAvatarFile.exists()) {
                                saveJPEGToSD(bitmap, miniAvatarFile);
                                refreshGallery(miniAvatarFile);
                            }
                        }
                    }
                });
            }
        }
    }

	/**
	 * Looks up every view used later and routes clicks on the avatar, buttons and rows to onClick.
	 * The field rows are plain TextViews, given input and IME options only.
	 */
	private void injectView() {
	  mIvAvatar = (ImageView) findViewById(R.id.ivAvatar);
      mPbAvatar = (ProgressBar) findViewById(R.id.pbAvatar);
      mTvAvatarProgress = (TextView) findViewById(R.id.tvAvatarProgress);
      mIvAvatar.setOnClickListener(this);
		tvAccount = (TextView) findViewById(R.id.tv_userName);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人资料");
		tv_userID = (TextView) findViewById(R.id.tv_userID);
		loginfo_erweima = (ImageView) findViewById(R.id.loginfo_erweima);
		loginfo_title_arrow = (ImageView) findViewById(R.id.loginfo_title_arrow);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		findViewById(R.id.rl_nickname).setOnClickListener(this);

		btnBack = (ImageView) findViewById(R.id.iv_back);
		btnBack.setOnClickListener(this);
		btnLogout = (Button) findViewById(R.id.btn_Logout);
		btnLogout.setOnClickListener(this);

		etName = (TextView) findViewById(R.id.tv_name);
		etName.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		etPhone = (TextView) findViewById(R.id.et_phoneNumber);
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		et_email = (TextView) findViewById(R.id.et_email);
		et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et_email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		findViewById(R.id.rl_phoneNumber).setOnClickListener(this);
		findViewById(R.id.rl_email).setOnClickListener(this);
		findViewById(R.id.rl_password).setOnClickListener(this);
		
		findViewById(R.id.rl_lose).setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);



        tv_readerState = (TextView) findViewById(R.id.tv_readerState);
        tv_openLib = (TextView) findViewById(R.id.tv_openLib);
        tv_FirstUseDate = (TextView) findViewById(R.id.tv_FirstUseDate);
        tv_stopUseDate = (TextView) findViewById(R.id.tv_stopUseDate);
        findViewById(R.id.rl_readerInfo).setOnClickListener(this);
        pbWait = findViewById(R.id.pbWait);
        ((TextView)findViewById(R.id.tvLoading)).setText(R.string.submiting_user_info);
    }

	/**
	 * Looks up the school by its saved id in the local database and falls back to the schoolInfo
	 * parcelable extra of the launching intent. It returns null if neither is present.
	 */
	protected SchoolInfo getSchoolInfo() {
		SchoolInfo schoolinfo = SqliteSchoolsDao.getInstance(this).get(SaveLoginInfo.getSchoolId(this));
		if(schoolinfo == null){
			schoolinfo = getIntent().getParcelableExtra("schoolInfo");
		}
		return schoolinfo;
	}
	
	/**
	 * Toggles edit mode. imm is fetched lazily here, so the avatar click can hide the keyboard
	 * only after this method has run once.
	 */
	private void changeState() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (!isInEditMode) {
            isInEditMode = true;
            btnBack.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            // Each field becomes enabled and focused only when its saved editable flag is true.
            // When both are editable, the name ends with focus because it is requested last.
            requestFocuse(etPhone,SaveLoginInfo.getPhoneNumberEditable(context));
            requestFocuse(etName, SaveLoginInfo.getNameEditable(context));
        } else {
            isInEditMode = false;
            btnBack.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
            etPhone.setEnabled(false);
            etName.setEnabled(false);
            pbWait.setVisibility(View.GONE);
        }

    }

	/**
	 * Focus is requested only for enabled views, because a disabled view cannot take focus.
	 */
	private void requestFocuse(View view, boolean editable) {
		view.setEnabled(editable);
		if(editable){
			view.requestFocus();
		}
	}
	
   /**
     * 向服务器提交用户信息
     */
    PersonalInfoSubmitTask modifyTask;

    /**
     * The check code is read only after showInputCheckCodeDlg has created etCheckCode. Before that
     * it stays null.
     */
    private void submitModifyInfo() {
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();

        String checkcode = null;
        if (etCheckCode != null) {
            checkcode = etCheckCode.getText().toString();
        }
        submitModifyInfo(name, phone, checkcode);
    }

    /**
     * 向服务器提交用户信息
     */
    private void submitModifyInfo(final String name, final String phone, final String checkcode) {
        String msg = null;
        // An empty phone skips validation. A non-empty phone must pass RegexUtils.checkPhone, or a
        // toast is shown and nothing is sent.
        if (!TextUtils.isEmpty(phone) && !RegexUtils.checkPhone(phone)) {
            msg = getString(R.string.please_input_your_phone_correctly);
        }
        if (msg != null) {
            ToastManager.showTextToast(context, msg);
            return;
        }

        // If name and phone match the saved values, edit mode ends without a request. The saved
        // phone is a long, so a stored 0 compares as the text 0.
        if (SaveLoginInfo.getName(context).equals(name)
                && String.valueOf(SaveLoginInfo.getPhoneNumber(context)).equals(phone)) {
            changeState();
            return;
        }

        // Any earlier submit that is still running is cancelled, so only the latest request
        // updates saved data and state.
        if (modifyTask != null && !modifyTask.isFinished()) {
            modifyTask.cancel(true);
        }

        modifyTask = new PersonalInfoSubmitTask();
        modifyTask.setAsyncTaskListener(new AsyncTaskListenerImpl() {
            @Override
            public void onPostExecute(Object obj) {
                if (obj != null) {
                    PersonalInfoModifyResult result = (PersonalInfoModifyResult) obj;
                    // A result of 1 saves the new values locally and leaves edit mode. A result of
                    // 3 opens the SMS check-code dialog. Any other code changes nothing and only
                    // hides the spinner.
                    if (result.getResult() == 1) {// 修改成功
                        StatWrapper.onChangeAccountInfo(GZLoginInfoActivity.this);
                        SaveLoginInfo.saveName(context, name);
                        long lPhone = 0;
                        // An empty phone is stored as 0. Long.valueOf assumes the text already
                        // passed checkPhone above.
                        if (phone != null && !"".equals(phone)) {
                            lPhone = Long.valueOf(phone);
                        }
                        SaveLoginInfo.savePhoneNum(context, lPhone);

                        // Broadcasts the email_modify_success action after the new values have
                        // been saved locally.
                        context.sendBroadcast(new Intent("email_modify_success"));
                        changeState();
                    } else if (result.getResult() == 3) { // 需要短信验证
                        showInputCheckCodeDlg();
                    }

                } else {
                    ToastManager.showTextToast(context, "修改失败");
                }
                // Reached for every outcome, including a null result, so the wait spinner is
                // always hidden.
                pbWait.setVisibility(View.GONE);
            }
        });
        // The task takes positional parameters: name, phone, two empty strings, then the check
        // code, which may be null.
        modifyTask.execute(new String[]{name, phone, "", "", checkcode});
        pbWait.setVisibility(View.VISIBLE);
    }

    /**
     * 短信验证对话框
     */
    private TimerRunnable timerRunnable;

    /**
     * The dialog's phone field starts with the current phone text. The send button copies any
     * edited number back into etPhone before requesting a code, so the later submit sends that
     * number. Submit calls submitModifyInfo again, which now reads etCheckCode, and dismissing the
     * dialog stops the countdown.
     */
    private void showInputCheckCodeDlg() {
        CustomerDialog dlg = new CustomerDialog(context);
        View vInputCheck = LayoutInflater.from(context).inflate(R.layout.input_checkcode_dlg, null);
        final EditText etCheckPhone = (EditText) vInputCheck.findViewById(R.id.info_phone);
        etCheckCode = (EditText) vInputCheck.findViewById(R.id.info_checkcode);
        btnSendCheckCode = (Button) vInputCheck.findViewById(R.id.btnSendCheckCode);
        tvSendedCheckCode = (TextView) vInputCheck.findViewById(R.id.tvSendedText);
        etCheckPhone.setText(etPhone.getText());
        btnSendCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setText(etCheckPhone.getText());
                sendCheckCode(context, etCheckPhone.getText().toString());
            }
        });
        dlg.addContentView(vInputCheck);
        dlg.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitModifyInfo();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timerRunnable != null) {
                    // With the time set to 0, the next scheduled tick restores the send button and
                    // stops rescheduling.
                    timerRunnable.setTime(0);
                    timerRunnable = null;
                }
            }
        });
        dlg.show();
    }

    /**
     * A countdown that runs on mHandler. Each run shows the remaining seconds and posts itself
     * again 1000 ms later. Starting from 60, the post-decrement shows 60, then 59, down to 1. The
     * next run sees 0 and shows the send button again.
     */
    private class TimerRunnable implements Runnable {
        private int time = 0;

        public TimerRunnable(int time) {
            this.time = time;
        }

        public void run() {
            if (time > 0) {
                btnSendCheckCode.setVisibility(View.GONE);
                tvSendedCheckCode.setVisibility(View.VISIBLE);
                tvSendedCheckCode.setText(getString(R.string.check_code_sended, time--));
                mHandler.postDelayed(this, 1000);
            } else {
                btnSendCheckCode.setVisibility(View.VISIBLE);
                tvSendedCheckCode.setVisibility(View.GONE);
            }
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /**
     * 向服务器发送验证码
     */
    private void sendCheckCode(final Context mContext, final String phone) {
        // An empty phone and a phone rejected by checkPhone each show their own toast, and no
        // request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastManager.showTextToast(mContext, R.string.phone_cannot_empty);
            return;
        } else if (!RegexUtils.checkPhone(phone)) {
            ToastManager.showTextToast(mContext, R.string.phone_illegal);
            return;
        }

        RunInBackgroundTask task = new RunInBackgroundTask();
        task.setRunCallBack(new RunInBackgroundTask.RunCallBack() {

            @Override
            public void run() {
                // The response is ignored, and the 60-second countdown starts whatever the
                // outcome. The runnable is posted through mHandler so that the dialog views are
                // changed on the main thread.
                NetUtil.getString(String.format(WebInterfaces.SEND_CHECK_CODE, phone), true);
                timerRunnable = new TimerRunnable(60);
                mHandler.post(timerRunnable);
            }

        });
        task.execute();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Views created at runtime, such as the avatar button and the popup options, are matched by
	 * identity. Layout rows are matched by id.
	 */
	public void onClick(View v) {
	    
	    int id = v.getId();
	    
		if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(btnLogout)) {
	        // Push registration is cancelled first, and WebView cookies are cleared only when that
	        // task reports completion.
	        PushProxy.getInstance().cancelClient(getApplicationContext(), new AsyncTaskListenerImpl(){
	              @Override
	              public void onPostExecute(Object obj) {
	                  CookieManager cookieManager = CookieManager.getInstance();
	                  cookieManager.removeAllCookie();
	              }
	        });
			// The saved credentials are replaced with guest and an empty password, and the mode
			// becomes UNLOGIN. uploadAvatar checks this mode and refuses to upload.
			SaveLoginInfo.saveUserInfo(context, "guest", "");
			SaveLoginInfo.saveUid(context, "");
			SaveLoginInfo.saveMode(context, SaveLoginInfo.UNLOGIN);
	
			LoginHelper loginHelper = LoginHelper.getInstance();
			loginHelper.getWebAppString(SaveLoginInfo
					.getAreaId(context), SaveLoginInfo
					.getSchoolId(context), SaveLoginInfo
					.getUsername(context), context);
			// Login-state listeners are removed after the web app call, before the screen closes.
			loginHelper.removeAllLoginStateListener();
			StatWrapper.onUserLogout(this);
			
			finish();
		} else if (v.equals(mIvAvatar)) {
            //打开更换头像选项框
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.pw_avatar_options, null);
            // A full-screen focusable popup. A tap on its root view dismisses it. The three option
            // views use this activity as their listener, so their taps come back into this method.
            mPwAvatarOptions = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
            mPwAvatarOptions.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mPwAvatarOptions.setOutsideTouchable(false);
            mPwAvatarOptions.setAnimationStyle(R.style.popup_window);
            mPwAvatarOptions.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
            view.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPwAvatarOptions != null && mPwAvatarOptions.isShowing()) {
                        mPwAvatarOptions.dismiss();
                    }
                }
            });
            mTvTakePhoto = (TextView) view.findViewById(R.id.tvTakePhoto);
            mTvTakePhoto.setOnClickListener(this);
            mTvChooseLocalImage = (TextView) view.findViewById(R.id.tvChooseLocalImage);
            mTvChooseLocalImage.setOnClickListener(this);
            mTvViewOriginalImage = (TextView) view.findViewById(R.id.tvViewOriginalImage);
            mTvViewOriginalImage.setOnClickListener(this);
        } else if (v.equals(mTvTakePhoto)) {
            dismissAvatarOptions();
            String appHome = getAppImagePath();
            if (appHome == null) {
                Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
            } else {
                // The timestamped name gives each capture its own file. The camera writes the
                // full-size photo there through EXTRA_OUTPUT.
                mTakePhoto = new File(appHome, System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePhoto));
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        } else if (v.equals(mTvChooseLocalImage)) {
            dismissAvatarOptions();
            // Picks an image from external media. The returned content URI is handled under
            // REQUEST_OPEN_GALLERY.
            Intent toGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(toGalleryIntent, REQUEST_OPEN_GALLERY);
        } else if (v.equals(mTvViewOriginalImage)) {
            dismissAvatarOptions();
            Uri avatarUri = null;
            // Preview requires a saved full avatar URL. The local full avatar path is added as
            // imagePath only when that file exists.
            if (!StringUtil.isEmpty(SaveLoginInfo.getAvatarUrl(this))) {
                avatarUri = Uri.parse(SaveLoginInfo.getAvatarUrl(this));
            }
            if (avatarUri == null || avatarUri.toString().trim().equals("")) {
                Toast.makeText(this, R.string.msg_you_haven_t_upload_picture, Toast.LENGTH_SHORT).show();
            } else {
                Intent previewIntent = new Intent(this, ImagePreviewActivity.class);
                previewIntent.setAction("preview_image");
                previewIntent.putExtra("flag", SaveLoginInfo.getAvatarPathUTF8Encode(this));
                String avatarPath = SaveLoginInfo.getAvatarPathUTF8Encode(this);
                if (new File(avatarPath).exists()) {
                    previewIntent.putExtra("imagePath", avatarPath);
                }
                previewIntent.setData(avatarUri);
                startActivity(previewIntent);
            }
        } else if(id == R.id.rl_nickname){
            showDialog();
        } else if(id == R.id.rl_phoneNumber){
            showDialog();
        }else if(id == R.id.rl_email){
            showDialog();
        }else if(id == R.id.rl_password){
            showDialog();
        }else if(id == R.id.rl_readerInfo){
            // Opens the QR-code web page in the in-app viewer with client tools enabled, using a
            // slide-in transition.
            Intent intentErWeiMa = new Intent(this, WebAppViewerActivity.class);
            WebViewerParams webViewerParamsErWeiMa = new WebViewerParams();
            webViewerParamsErWeiMa.setUseClientTool(1);
            webViewerParamsErWeiMa.setUrl(GZWebInterface.erweima_url);
            webViewerParamsErWeiMa.setTitle("二维码书证");
            intentErWeiMa.putExtra("webViewerParams", webViewerParamsErWeiMa);
            startActivity(intentErWeiMa);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        } else if(id == R.id.rl_lose){
            // Passes a freshly built SN. It may be null if encryption failed.
            Intent intent = new Intent(this, LoseActivity.class);
            String sn = getSN();
            intent.putExtra("SN", sn);
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Shows a fixed notice telling the user to change profile details and the password through the
     * library web portal. The button listener is empty.
     */
    private void showDialog() {
        CustomerDialog customerDialog = new CustomerDialog(this);
        customerDialog.setMessage("如需修改个人信息和密码，请前往神木县图书馆门户修改");
        customerDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        customerDialog.show();
    }
    /**
     * Null-checked because the popup exists only after the avatar has been tapped once.
     */
    private void dismissAvatarOptions() {
        if (mPwAvatarOptions != null && mPwAvatarOptions.isShowing()) {
            mPwAvatarOptions.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled camera, crop, gallery or preview leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK) {
            Uri imageUri = null;
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    // A captured photo is always cropped to 512 pixels, whatever its size.
                    if (mTakePhoto != null && mTakePhoto.exists()) {
                        cutImage(Uri.fromFile(mTakePhoto).toString(), AVATAR_MAX_PX, REQUEST_OPEN_GALLERY_AFTER);
                    }
                    break;
                case REQUEST_OPEN_GALLERY:
                    // The picked image is loaded only to measure it. The crop side is chosen from
                    // its size: 800x600 gives 512, 400x300 gives 300, and 150x100 gives 180.
                    if (data != null && (imageUri = data.getData()) != null) {
                        DisplayOptions options = new DisplayOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
                        mImageLoader.loadImage(imageUri.toString(), options, new SimpleOnLoadingListener() {

                            @Override
                            public void onComplete(String imageUri, View view, Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                int px;
                                if (w >= AVATAR_MAX_PX && h >= AVATAR_MAX_PX) {
                                    px = AVATAR_MAX_PX;
                                } else {
                                    px = w > h ? h : w;
                                    if (px < AVATAR_MIN_PX) {
                                        px = AVATAR_MIN_PX;
                                    }
                                }

                                cutImage(imageUri, px, REQUEST_OPEN_GALLERY_AFTER);
                            }
                        });
                    }
                    break;
                case REQUEST_OPEN_GALLERY_AFTER:
                    // The crop result is read from mTempImage, the file cutImage chose, not from
                    // the returned intent.
                    if (mTempImage != null) {
                        startActivityForResult(new Intent(this, ImagePreviewActivity.class).setAction("fromGallery").setData(Uri.fromFile(mTempImage)),
                                REQUEST_PREVIEW_IMAGE);
                    }
                    break;
                case REQUEST_PREVIEW_IMAGE:
                    // Converts the returned URI to a file path. A content URI is resolved through
                    // the DATA column of the media store. A file URI has its scheme stripped, and
                    // any other form is used as is.
                    if (data != null && (imageUri = data.getData()) != null) {
                        String path = imageUri.toString();
                        if (path.startsWith("content://")) {
                            String[] proj = new String[]{MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(Uri.parse(path), proj, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                                cursor.moveToFirst();
                                path = cursor.getString(column_index);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } else if (path.startsWith("file://")) {
                            path = path.substring("file://".length());
                        }

                        // Shows the chosen image at once, blocks further avatar taps, shows
                        // progress from 0%, then hands the file to zipAvatar.
                        if (path != null && !path.trim().equals("")) {
                            mImageLoader.displayImage(Uri.fromFile(new File(path)).toString(), mIvAvatar);
                            mIvAvatar.setClickable(false);
                            setAvatarProgressVisibility(View.VISIBLE);
                            zipAvatar(path);
                        } else {
                            showUploadMsg(getString(R.string.upload_photo_faild_with_net_error));
                        }
                    }
                    break;
            }
        }
    }
    
    /**
     * The system crop intent writes a square JPEG of px by px into a new timestamped file.
     * return-data is false, so no bitmap comes back in the result intent. Without external
     * storage, only a toast is shown.
     */
    private void cutImage(String imagePath, int px, int requestCode) {
        String appHome = getAppImagePath();
        if (appHome == null) {
            Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
        } else {
            mTempImage = new File(appHome, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.parse(imagePath), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", px);
            intent.putExtra("outputY", px);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(mTempImage));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A file under 204800 bytes is uploaded as is. A larger file is decoded, deleted and rewritten
     * at JPEG quality 70 under the same path before upload.
     */
    private void zipAvatar(final String avatarPath) {
        if (avatarPath != null) {
            final File avatar = new File(avatarPath);
            // 如果图片大小小于default size，直接上传
            if (avatar.length() < AVATAR_MAX_SIZE) {
                upload(avatarPath);
            } else {
                mImageLoader.loadImage(Uri.fromFile(avatar).toString(), new SimpleOnLoadingListener() {
                    @Override
                    public void onComplete(String path, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            if (avatar.exists()) {
                                avatar.delete();
                            }
                            saveJPEGToSDByQuality(bitmap, avatar, 70);
                            upload(avatarPath);
                        }
                    }
                });
            }
        }
    }

    /**
     * The upload runs on a new thread, because updateAvatar performs blocking HTTP. The catch
     * covers only thread creation and start.
     */
    private void upload(final String avatarPath) {
        try {
            new Thread(new Runnable() {@Override
            public void run() {
                mUploadAvatar = true;
                updateAvatar(avatarPath);
            }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            showUploadMsg(getString(R.string.upload_photo_faild_with_net_error));
        }
    }

    /**
     * Clears mUploadAvatar and, on the main thread, hides progress, re-enables avatar taps and
     * reloads the avatar from saved paths and URLs. A null msg skips the toast.
     */
    private void showUploadMsg(final String msg) {
        mUploadAvatar = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setAvatarProgressVisibility(View.GONE);
                mIvAvatar.setClickable(true);
                setAvatar();
                if (msg != null)
                    Toast.makeText(GZLoginInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The upload counts as successful only when result equals 1 and msg is an object holding
     * headpic or minheadpic. Every other path, including exceptions, reports the generic failure
     * text, or the server's errorMsg when one is given.
     */
    private void updateAvatar(String newAvatarPath) {
        try {
            String result = uploadAvatar(WebInterfaces.UPLOAD_AVATAR, newAvatarPath);
            if (result != null && !result.trim().equals("")) {
                JSONObject jo = new JSONObject(result);
                int value = 0;
                if (jo.has("result")) {
                    value = jo.getInt("result");
                }
                if (value != 1) {
                    String errorMsg = jo.optString("errorMsg", getString(R.string.upload_photo_faild_with_net_error));
                    showUploadMsg(errorMsg);
                } else {
                    JSONObject jo1 = null;
                    if (jo.has("msg")) {
                        jo1 = jo.optJSONObject("msg");
                    }
                    if (jo1 == null) {
                        showUploadMsg(getString(R.string.upload_photo_faild_with_net_error));
                    } else {
                        String headpic = null;
                        String minheadpic = null;
                        if (jo1.has("headpic")) {
                            headpic = jo1.getString("headpic");
                        }
                        if (jo1.has("minheadpic")) {
                            minheadpic = jo1.getString("minheadpic");
                        }
                        if (headpic == null && minheadpic == null) {
                            showUploadMsg(getString(R.string.upload_photo_faild_with_net_error));
                        } else {
                            // The uploaded file is copied to the mini avatar path, then renamed to
                            // the full avatar path. Both local avatar files therefore hold the
                            // same new image, and setAvatar finds it first.
                            File newMiniAvatar = new File(newAvatarPath);
                            String miniAvatarPath = SaveLoginInfo.getMiniAvatarPathUTF8Encode(this);
                            File miniAvatar = new File(miniAvatarPath);
                            if (miniAvatar != null && miniAvatar.exists()) {
                                miniAvatar.delete();
                            }
                            nioTransferCopy(newMiniAvatar, miniAvatar);
                            refreshGallery(miniAvatar);
                            String avatarPath = SaveLoginInfo.getAvatarPathUTF8Encode(this);
                            File avatar = new File(avatarPath);
                            if (avatar != null && avatar.exists()) {
                                avatar.delete();
                            }
                            newMiniAvatar.renameTo(avatar);
                            refreshGallery(newMiniAvatar);
                            refreshGallery(avatar);

                            // Either URL may be null here, since only one of the two keys is
                            // required.
                            SaveLoginInfo.saveMiniAvatarUrl(this, minheadpic);
                            SaveLoginInfo.saveAvatarUrl(this, headpic);

                            showUploadMsg(getString(R.string.upload_photo_success));
                        }
                    }
                }
            } else {
                showUploadMsg(getString(R.string.upload_photo_faild_with_net_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showUploadMsg(getString(R.string.upload_photo_faild_with_net_error));
        }
    }

    /**
     * Returns the response body only for HTTP 200. It returns null when the user is logged out,
     * when the url or path is null, when the file is missing, and on any other status, whose body
     * is only logged.
     */
    private String uploadAvatar(String url, String avatarPath) throws Exception {
        String response = null;
        if (SaveLoginInfo.getMode(this) == SaveLoginInfo.UNLOGIN) {
            showUploadMsg("您还没有登录");
        } else {
            if (url != null && avatarPath != null) {
                File avatar = new File(avatarPath);
                if (avatar.exists()) {
                    mAvatarLength = avatar.length();
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    // Sends the WebView cookies for this URL, so the upload carries the session
                    // used by the in-app web pages.
                    httpPost.addHeader("Cookie", CookieManager.getInstance().getCookie(url));
                    MultipartEntityExt mulentity = new MultipartEntityExt(HttpMultipartMode.BROWSER_COMPATIBLE, new MultipartEntityExt.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // The progress callback runs on the upload thread. For example, 51200
                            // bytes of 204800 gives 25%. The percentage is capped at 100 because
                            // the multipart body includes bytes beyond the file.
                            int per = (int) (num / (float) mAvatarLength * 100);
                            if (per > 100) {
                                per = 100;
                            }
                            final int percent = per;
                            mHandler.post(new Runnable() {@Override
                            public void run() {
                                mTvAvatarProgress.setText(percent + "%");
                            }
                            });
                        }
                    });
                    mulentity.addPart("file", new FileBody(avatar));
                    httpPost.setEntity(mulentity);
                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    int code = httpResponse.getStatusLine().getStatusCode();
                    Log.d("HW", "upload avatar : response status code : " + code);
                    if (code == HttpStatus.SC_OK) {
                        response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    } else {
                        HttpEntity entity = httpResponse.getEntity();
                        if (entity != null) {
                            String msg = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            Log.d("HW", "upload avatar error msg : " + msg);
                        }
                    }
                    // Releases the client's connections after either branch.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
        return response;
    }

    /**
     * Resets the text to 0% whenever progress is shown, so a previous upload's percentage is never
     * displayed.
     */
    private void setAvatarProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            mTvAvatarProgress.setText("0%");
        }
        mPbAvatar.setVisibility(visibility);
        mTvAvatarProgress.setVisibility(visibility);
    }

    /**
     * Only the IME done action submits the edit, and it is reported as handled. Other actions
     * return false and keep their default behavior.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean next = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitModifyInfo();
            next = true;
        }
        return next;
    }

    /**
     * Copies the whole file with one channel transfer. Any exception is only logged. The streams
     * and then their channels are closed, with close failures ignored.
     */
    public static void nioTransferCopy(File source, File target) {
        FileChannel in = null;
        FileChannel out = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(target);
            in = inStream.getChannel();
            out = outStream.getChannel();
            in.transferTo(0, in.size(), out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }

            }

        }
    }

    /**
     * Sends a media scanner broadcast so that gallery apps notice the created, changed or removed
     * file.
     */
    private void refreshGallery(File file) {
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        }
    }
    
    /**
     * Returns null when external storage is not mounted. Otherwise it returns the images resource
     * directory, creating it when it is missing.
     */
    private String getAppImagePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        } else {
            File appHome = ResourceManager.getInstance().getResourceDirectoryByType("images");
            if (!appHome.exists()) {
                appHome.mkdirs();
            }
            return appHome.toString();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and asks the media scanner to index the file. It
     * returns false for a null argument or on any write failure.
     */
    public boolean saveJPEGToSD(Bitmap bitmap, File file) {
        boolean isSaved = false;
        if (bitmap != null && file != null) {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                refreshGallery(file);
                isSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSaved;
    }

    /**
     * Same as saveJPEGToSD, but with the caller's quality. zipAvatar passes 70.
     */
    public boolean saveJPEGToSDByQuality(Bitmap bitmap, File file, int quality) {
        boolean isSaved = false;
        if (bitmap != null && file != null) {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                refreshGallery(file);
                isSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSaved;
    }
}
