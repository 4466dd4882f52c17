package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class LoseTest extends AppTest {
	private LoseActivity lose(GZLoginInfoActivity profile) {
		profile.findViewById(R.id.rl_lose).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(LoseActivity.class.getName(), i.getComponent().getClassName());
		assertNotNull(i.getStringExtra("SN"));
		return open(i);
	}

	private static LoseActivity open(Intent i) {
		return Robolectric.buildActivity(LoseActivity.class, i).setup().get();
	}

	private static void submit(LoseActivity lose, String pwd) {
		((EditText) lose.findViewById(R.id.et_password)).setText(pwd);
		lose.findViewById(R.id.tvsubmit).performClick();
	}

	/** Reader 6100005678, so the loss the server keeps for the run leaves 6100001234 as it is. */
	@Test
	public void mineHeaderLeadsToALossTheServerTakesOnce() throws Exception {
		signIn("6100005678", "abc789");
		GuangZhouMainActivity main = Robolectric.buildActivity(GuangZhouMainActivity.class).setup().get();
		main.findViewById(R.id.mine).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.ll_readerInfo).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(GZLoginInfoActivity.class.getName(), open.getComponent().getClassName());
		GZLoginInfoActivity profile = Robolectric.buildActivity(GZLoginInfoActivity.class, open).setup().get();

		LoseActivity first = lose(profile);
		submit(first, "abc789");
		Host.idleUntil(first::isFinishing);
		assertEquals("挂失成功", ShadowToast.getTextOfLatestToast());

		LoseActivity second = lose(profile);
		submit(second, "abc789");
		Host.idleUntil(() -> "该读者证已挂失".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
		assertEquals(View.GONE, second.findViewById(R.id.pbWait).getVisibility());
	}

	@Test
	public void refusesEmptyOrWrongPasswordAndNoNetworkAndReportsNoReply() throws Exception {
		signIn("6100001234", "123456");
		GZLoginInfoActivity profile = Robolectric.buildActivity(GZLoginInfoActivity.class).setup().get();
		LoseActivity lose = open(new Intent(app, LoseActivity.class).putExtra("SN", profile.getSN()));
		submit(lose, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(lose, "654321");
		assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		Host.throughProxyAt(closed, () -> {
			submit(lose, "123456");
			Host.idleUntil(() -> "挂失失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(lose, "123456");
		assertEquals("请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(lose.isFinishing());
		assertEquals(View.GONE, lose.findViewById(R.id.pbWait).getVisibility());
	}
}
