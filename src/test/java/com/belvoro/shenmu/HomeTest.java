package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fanzhou.document.WebViewerParams;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.school.dao.SqliteSchoolsDao;
import com.fanzhou.school.document.SchoolInfo;
import com.fanzhou.ui.LoginActivity;
import com.fanzhou.ui.WebAppViewerActivity;
import com.fanzhou.school.SchoolDistrictActivity;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HomeTest extends AppTest {
	private GuangZhouMainActivity main;
	private ShadowActivity shadow;
	private ActivityController<GuangZhouMainActivity> controller;

	private void start(boolean signedIn) {
		if (signedIn) {
			signIn("6100001234", "123456");
		}
		controller = Robolectric.buildActivity(GuangZhouMainActivity.class).setup();
		main = controller.get();
		shadow = shadowOf(main);
	}

	private Intent tap(int id) {
		main.findViewById(id).performClick();
		return shadow.getNextStartedActivity();
	}

	private static WebViewerParams params(Intent intent) {
		return intent.getParcelableExtra("webViewerParams");
	}

	@Test
	public void tilesOpenTheirPages() {
		start(true);
		Intent intent = tap(R.id.guangtugonggao);
		assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(GZWebInterface.GZGG_url, params(intent).getUrl());
		intent = tap(R.id.jieyuefuwu);
		assertEquals(WebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(GZWebInterface.jieyue_url, params(intent).getUrl());
		intent = tap(R.id.erweizhengshu);
		assertEquals(GZWebInterface.shujuku_url, params(intent).getUrl());
		intent = tap(R.id.dianzishujiansuo);
		assertEquals(GZWebAppWebViewer.class.getName(), intent.getComponent().getClassName());
		assertEquals(GZWebInterface.shumu_url, params(intent).getUrl());
		assertEquals(XJFanZhouMainActivity.class.getName(), tap(R.id.wodeshujia).getComponent().getClassName());
		intent = tap(R.id.more);
		assertEquals(GZWebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(GZWebInterface.More_url, params(intent).getUrl());
		assertEquals(GZLoginInfoActivity.class.getName(), tap(R.id.ivAvatar).getComponent().getClassName());
	}

	@Test
	public void avatarSignedOutChoosesSchoolThenSignIn() {
		start(false);
		assertEquals(SchoolDistrictActivity.class.getName(), tap(R.id.ivAvatar).getComponent().getClassName());
		SqliteSchoolsDao.getInstance(app).insertOrUpdate(new SchoolInfo(8312, "神木县图书馆", "", "", "", 610, 1,
				"", "", "", "", 0));
		SaveLoginInfo.saveSchoolId(app, 8312);
		assertEquals(LoginActivity.class.getName(), tap(R.id.ivAvatar).getComponent().getClassName());
	}

	@Test
	public void databaseListWaitsForSignIn() {
		start(false);
		Intent schools = tap(R.id.erweizhengshu);
		assertNull(shadow.getNextStartedActivity());
		shadow.receiveResult(schools, pickTheLibraryThenSignIn(false), null);
		assertNull(shadow.getNextStartedActivity());

		// The library stays chosen: the next time, sign-in opens at once.
		Intent signIn = tap(R.id.erweizhengshu);
		assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
		signIn("6100001234", "123456");
		shadow.receiveResult(signIn, Activity.RESULT_OK, null);
		assertEquals(GZWebInterface.shujuku_url, params(shadow.getNextStartedActivity()).getUrl());
	}

	private ImageView avatar() {
		// Coming back to the home tab (after signing in, say) shows the avatar afresh.
		controller.pause().resume();
		return (ImageView) main.findViewById(R.id.ivAvatar);
	}

	@Test
	public void avatarLocalFileFirstThenUrlThenDefault() throws Exception {
		start(true);
		assertEquals(R.drawable.touxiang, shadowOf(avatar().getDrawable()).getCreatedFromResId());

		// The reader's avatar on the server: it is shown and kept as the local mini avatar.
		String url = upload();
		SaveLoginInfo.saveAvatarUrl(app, url);
		final ImageView fromUrl = avatar();
		final File mini = new File(SaveLoginInfo.getMiniAvatarPathUTF8Encode(app));
		Host.idleUntil(new Host.Condition() {
			public boolean met() {
				return mini.exists();
			}
		});
		assertTrue(shadowOf(fromUrl.getDrawable()).getCreatedFromResId() != R.drawable.touxiang);

		Bitmap local = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(mini);
		local.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals(mini.getPath(), shadowOf(((BitmapDrawable) avatar().getDrawable()).getBitmap()).getCreatedFromPath());
	}

	/** Uploads a picture to the library's server as the profile screen does, and returns its address. */
	private static String upload() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(com.fanzhou.WebInterfaces.UPLOAD_AVATAR).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		OutputStream out = connection.getOutputStream();
		out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n".getBytes("UTF-8"));
		Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.write("\r\n--b0--\r\n".getBytes("UTF-8"));
		out.close();
		String json = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return new org.json.JSONObject(json).getJSONObject("msg").getString("headpic");
	}
}
