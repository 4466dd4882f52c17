/*
 * Tests GZLoginInfoActivity: the masked reader fields it loads, its rows and logout, a load that
 * fails on a wrong password, the avatar chain of pick, crop, preview and upload, and saving reader
 * info through ReaderInfoSubmitTask. profile signs in card 6100001234 with the given password
 * before building the screen, so the password decides whether loading succeeds. Results come back
 * later, so the tests wait with Host.idleUntil on a visible effect instead of asserting right
 * after setup.
 */
package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvoro.shenmu.logic.ReaderInfoSubmitTask;
import com.belvoro.shenmu.myinterface.GZWebInterface;
import com.chaoxing.core.widget.CustomerDialog;
import com.fanzhou.document.PersonalInfoModifyResult;
import com.fanzhou.document.WebViewerParams;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.ui.WebAppViewerActivity;
import com.fanzhou.ui.settings.ImagePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class ProfileTest extends AppTest {
	private GZLoginInfoActivity profile(String pwd) {
		signIn("6100001234", pwd);
		return Robolectric.buildActivity(GZLoginInfoActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search of a view tree for any TextView whose text contains s. The instanceof
	 * check sits in the loop condition, so a view that is not a group ends the loop at once.
	 */
	private static boolean shows(View v, String s) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), s)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsTheReaderMaskedAndOpensItsRows() throws Exception {
		GZLoginInfoActivity p = profile("123456");
		// tv_userID is filled only once the reader data has arrived, so a non-empty value marks
		// the load as done.
		Host.idleUntil(() -> text(p, R.id.tv_userID).length() > 0);
		assertEquals("610****234", text(p, R.id.tv_userName));
		assertEquals("张*远", text(p, R.id.tv_name));
		// An 18-character ID keeps three characters at each end and masks the 12 between them.
		assertEquals("612************234", text(p, R.id.tv_userID));
		// An 11-digit phone number keeps 138 and 234 and masks the five digits between.
		assertEquals("138*****234", text(p, R.id.et_phoneNumber));

		p.findViewById(R.id.rl_readerInfo).performClick();
		Intent qr = shadowOf(app).getNextStartedActivity();
		assertEquals(WebAppViewerActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(GZWebInterface.erweima_url,
				((WebViewerParams) qr.getParcelableExtra("webViewerParams")).getUrl());

		p.findViewById(R.id.rl_phoneNumber).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomerDialog && d.isShowing());
		// Searches the dialog's whole window tree rather than one view id.
		assertTrue(shows(d.getWindow().getDecorView(), "请前往神木县图书馆门户修改"));

		// Logout stores UNLOGIN and finishes the screen.
		p.findViewById(R.id.btn_Logout).performClick();
		assertEquals(SaveLoginInfo.UNLOGIN, SaveLoginInfo.getMode(app));
		assertTrue(p.isFinishing());
	}

	@Test
	public void wrongStoredPasswordFailsToLoad() throws Exception {
		GZLoginInfoActivity p = profile("000000");
		// With a wrong password the load ends in the 获取数据失败 toast and the fields stay empty.
		Host.idleUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(p, R.id.tv_userID));
	}

	/**
	 * Opens the avatar popup, clicks one of its options, and requires that the option also
	 * dismisses the popup.
	 */
	private void avatarOption(Activity p, int id) {
		p.findViewById(R.id.ivAvatar).performClick();
		PopupWindow pw = shadowOf(app).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(id).performClick();
		assertFalse(pw.isShowing());
	}

	/**
	 * Writes a real 300x300 JPEG so that decoding it succeeds. Parent folders are created because
	 * the crop output path may not exist yet.
	 */
	private static void jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void avatarIsPickedCroppedPreviewedAndUploaded() throws Exception {
		// Set before the screen is built, so the avatar flow sees mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GZLoginInfoActivity p = profile("123456");
		ShadowActivity sp = shadowOf(p);
		avatarOption(p, R.id.tvViewOriginalImage);
		// With no avatar uploaded yet, viewing the original only shows a toast.
		assertEquals(app.getString(R.string.msg_you_haven_t_upload_picture), ShadowToast.getTextOfLatestToast());

		// A file that does not decode as a picture, as on a device, is not cropped.
		File notes = new File(app.getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
		// By default Robolectric's BitmapFactory returns a fake bitmap for any bytes. Turning this
		// off makes undecodable data give null, as it does on a device.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		avatarOption(p, R.id.tvChooseLocalImage);
		sp.receiveResult(sp.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(notes)));
		// Gives any background decode time to finish before the looper is drained.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, sp.getNextStartedActivityForResult());
		// Turned back on before the real pictures are used below.
		ShadowBitmapFactory.setAllowInvalidImageData(true);

		File picked = new File(app.getCacheDir(), "picked.jpg");
		jpeg(picked);
		avatarOption(p, R.id.tvChooseLocalImage);
		IntentForResult pick = sp.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The chain uses request codes in order: 0xff02 for pick, 0xff03 for crop and 0xff04 for
		// preview.
		assertEquals(0xff02, pick.requestCode);
		sp.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult[] crop = new IntentForResult[1];
		// The crop starts only after the picked file has been handled, so the test polls for it.
		// The array keeps the intent found inside the lambda, because
		// getNextStartedActivityForResult removes it from the queue.
		Host.idleUntil(() -> (crop[0] = sp.getNextStartedActivityForResult()) != null);
		assertEquals("com.android.camera.action.CROP", crop[0].intent.getAction());
		assertEquals(0xff03, crop[0].requestCode);
		Uri out = crop[0].intent.getParcelableExtra("output");
		// The test writes a JPEG at the crop's output URI itself, as the crop result the screen
		// then reads.
		jpeg(new File(out.getPath()));
		sp.receiveResult(crop[0].intent, Activity.RESULT_OK, null);

		IntentForResult preview = sp.getNextStartedActivityForResult();
		assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals("fromGallery", preview.intent.getAction());
		assertEquals(out, preview.intent.getData());
		assertEquals(0xff04, preview.requestCode);
		// Returning the cropped URI from the preview starts the upload and shows the progress
		// text.
		sp.receiveResult(preview.intent, Activity.RESULT_OK, new Intent().setData(out));
		TextView progress = p.findViewById(R.id.tvAvatarProgress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The wait ends on the success toast. By then the progress reads 100% and both the full
		// and the mini avatar URLs are saved.
		Host.idleUntil(() -> app.getString(R.string.upload_photo_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100%", progress.getText().toString());
		assertTrue(SaveLoginInfo.getAvatarUrl(app).startsWith("http://127.0.0.1"));
		assertTrue(SaveLoginInfo.getMiniAvatarUrl(app).startsWith("http://127.0.0.1"));

		// Once an avatar exists, the same option opens a preview_image activity on the saved URL
		// instead of showing a toast.
		avatarOption(p, R.id.tvViewOriginalImage);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("preview_image", view.getAction());
		assertEquals(Uri.parse(SaveLoginInfo.getAvatarUrl(app)), view.getData());
	}

	/**
	 * Arguments go in the order sn, phone, nick, password and email, with the password fixed at
	 * 123456. get blocks for at most 10 s and throws TimeoutException after that.
	 */
	private static PersonalInfoModifyResult submit(String sn, String phone, String nick, String email)
			throws Exception {
		return new ReaderInfoSubmitTask().execute(sn, phone, nick, "123456", email).get(10, TimeUnit.SECONDS);
	}

	@Test
	public void readerInfoSubmitStoresTheChangeForTheRightPasswordOnly() throws Exception {
		GZLoginInfoActivity p = profile("123456");
		// A successful save returns result 1 with the message 修改成功.
		PersonalInfoModifyResult r = submit(p.getSN(), "0912-8321234", "小远", "zhangmingyuan");
		assertEquals(1, r.getResult());
		assertEquals("修改成功", r.getMsg());
		// A new activity loads the data again, so the saved change is read back from the server
		// side rather than from the first screen.
		GZLoginInfoActivity again = Robolectric.buildActivity(GZLoginInfoActivity.class).setup().get();
		Host.idleUntil(() -> "小远".equals(text(again, R.id.tv_nickname)));
		// A number with a dash and an address with no @ are masked too.
		assertEquals("091******234", text(again, R.id.et_phoneNumber));
		// The 13-character zhangmingyuan keeps only zha, followed by ten stars.
		assertEquals("zha**********", text(again, R.id.et_email));
		// Puts back the original phone number and nickname.
		assertEquals(1, submit(p.getSN(), "13800001234", "明远", "zhangmy@example.com").getResult());

		// The stored password is now 000000 while submit still sends 123456, and the task reports
		// result 0.
		SaveLoginInfo.saveUserInfo(app, "6100001234", "000000");
		assertEquals(0, submit(p.getSN(), "13800001234", "错的", "zhangmy@example.com").getResult());
	}
}
