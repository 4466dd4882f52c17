// Stand-in for the maker's sign-in screen: plain, no server check.
package com.fanzhou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fanzhou.school.SaveLoginInfo;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etUser = new EditText(this);
		etUser.setHint("用户名");
		final EditText etPwd = new EditText(this);
		etPwd.setHint("密码");
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button btn = new Button(this);
		btn.setText("登录");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = etUser.getText().toString().trim();
				String pwd = etPwd.getText().toString();
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
					Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				SaveLoginInfo.saveUserInfo(LoginActivity.this, user, pwd);
				SaveLoginInfo.saveMode(LoginActivity.this, SaveLoginInfo.LOGIN_ONLINE);
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(etUser);
		layout.addView(etPwd);
		layout.addView(btn);
		setContentView(layout);
	}
}
