/*
 * A loss-report screen that asks for the password again, checks it against the saved login
 * password, and sends a request built from the "SN" intent extra. The response is parsed on a
 * worker thread, and handler shows the server's "msg" on the UI thread. On success it returns
 * RESULT_OK and closes.
 */
package com.belvoro.shenmu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chaoxing.core.DefaultActivity;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.util.NetUtil;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂失页面
 */
public class LoseActivity extends DefaultActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_password;
	private View pbWait;
	/**
	 * Value of the "SN" intent extra, inserted into the GZ_guashi URL.
	 */
	private String sn;
	private static final int GET_LOSEDATA_SUCCESS = 1;
	private static final int GET_LOSEDATA_FAILED = 0;
	private InputMethodManager imm;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.lose_activity);
		sn = getIntent().getStringExtra("SN");
		injectViews();
		
	}

	/**
	 * Back and title views are looked up inside the gz_title include, and the rest from the whole
	 * layout.
	 */
	private void injectViews() {
		View gz_title = findViewById(R.id.gz_title);
		iv_back = (ImageView)gz_title.findViewById(R.id.iv_back);
		tv_title = (TextView)gz_title.findViewById(R.id.tv_title);
		tv_title.setText("挂失");
		et_password = (EditText)findViewById(R.id.et_password);
		
		iv_back.setOnClickListener(this);
		findViewById(R.id.tvsubmit).setOnClickListener(this);
		pbWait = findViewById(R.id.pbWait);
	}

	/**
	 * Submit hides the keyboard before validating, so the toasts are not covered by it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			onBackBtnPressed();
			break;
		case R.id.tvsubmit:
			changeState();
			onSubmit();
			break;
		}
		
	}
	
	/**
	 * Checks run in order: empty password, then mismatch with the saved password, then no network.
	 * The first failing one shows a toast and nothing is sent. pbWait appears only when the
	 * request starts.
	 */
	private void onSubmit(){
		String pass = et_password.getText().toString();
		if(TextUtils.isEmpty(pass)){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!SaveLoginInfo.getPassword(this).equals(pass)){
			Toast.makeText(this, "密码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
		}else if(!NetUtil.checkNetwork(this)){
			Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}else{
			pbWait.setVisibility(View.VISIBLE);
			new Thread(){
				public void run() {
					String url = String.format(
							GZWebInterface.GZ_guashi, sn);
					String jstr = NetUtil.getString(url);
					// An empty response or a JSON error is reported as a failed loss report.
					if (!TextUtils.isEmpty(jstr)) {
						try {
							JSONObject jobj = new JSONObject(jstr);
							int result = jobj.optInt("result");
							String msg = jobj.optString("msg");
							Message message = Message.obtain();
							message.obj = msg;
							if(result==1){
								message.what = GET_LOSEDATA_SUCCESS;
								handler.sendMessage(message);
							}else{
								message.what = GET_LOSEDATA_FAILED;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Without a server message a fixed failure text is sent, so both
							// branches of handler always get a String in obj.
							handler.obtainMessage(GET_LOSEDATA_FAILED, "挂失失败").sendToTarget();
						}
					} else {
						handler.obtainMessage(GET_LOSEDATA_FAILED, "挂失失败").sendToTarget();
					}
				}
			}.start();
		}
	}
	/**
	 * imm is fetched once and reused on later calls.
	 */
	private void changeState(){
		if(imm==null){
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// The window's own token, so the keyboard is hidden even when no view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    
	}
	/**
	 * Runs on the main thread. Both branches hide pbWait, so the spinner clears whatever the
	 * outcome.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case GET_LOSEDATA_SUCCESS://挂失成功
				pbWait.setVisibility(View.GONE);
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				// Set before finish(), which hands the result on.
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
				break;
			case GET_LOSEDATA_FAILED://挂失失败
				pbWait.setVisibility(View.GONE);
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Hides the keyboard before the normal back handling closes the screen.
	 */
	@Override
	public void onBackPressed() {
		changeState();
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
	}
	/**
	 * Used by the title's back icon. It closes with the same transition as a successful report.
	 */
	public void onBackBtnPressed() {
		changeState();
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		setResult(Activity.RESULT_CANCELED);
	}
}
