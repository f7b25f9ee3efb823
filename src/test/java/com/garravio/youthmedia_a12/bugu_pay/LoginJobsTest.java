/*
 * Drives the app's start, the SMS-code log-in, the pay-password log-in and session expiry end to
 * end under Robolectric, against the test server that each test first fills through Members. Each
 * test builds real activities, taps their views, then waits on visible state: the latest alert's
 * title and message (alert), the home screen's money text (money), or activities finishing.
 * noScreenLeft runs before each test to clear the app's activity stack, which is shared statically
 * between tests. settle runs after each test so the main looper and all NetTaskManager threads
 * finish. loggedOut and loginsStarted read the login intents the app starts once the stored
 * session is emptied.
 */
package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PasswordInputView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.controler.CheckPasswordActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.LoginActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MessageCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs A1, A2, A3, A13: start, log in with the SMS code (and the pay password), session expiry. */
public class LoginJobsTest extends AppTestBase {
	@Before
	public void noScreenLeft() {
		// Clears the activity stack the app keeps statically, so screens built by an earlier test
		// can neither be finished by this one nor take part in it.
		AppManager.getAppManager().finishAllActivity();
		AppManager.getAppManager().setCurrentActivity(null);
	}

	@Test
	public void startShowsTabsOffersUpdateAndWithoutSessionOpensLogin() throws Exception {
		Members.registered(server, "13700000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One pager page per tab, three in all.
		assertEquals(3, main.viewPager.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
		waitFor("the update dialog", () -> alert().startsWith("版本更新"));
		assertTrue(alert(), alert().contains("发现新版本 2.2.2"));
		// ¥0.00 is the limit shown for a member made by Members.registered, who has no open pay
		// account.
		waitFor("the member data", () -> "¥0.00".equals(money(main)));
		// Lets this session's requests finish before the session is emptied, so none of their
		// answers arrives with no session.
		settle();

		// With an empty stored session, the next MainActivity starts the login screen;
		// loginsStarted checks that, and both home screens must then be finishing.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "CACHE_PHONE_AND_TOKEN", "");
		MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
		loginsStarted();
		assertTrue(loggedOut.isFinishing() && main.isFinishing());
	}

	@Test
	public void logInWithSmsCode() throws Exception {
		Members.registered(server, "13700000002");
		LoginActivity login = loggedOut();
		requestCode(login, "13700000002");
		// The code typed is the last one the server recorded for this phone, so it is read only
		// after requestCode has seen the countdown start.
		login.<TextView>findViewById(R.id.login_edit_verify_code).setText(server.lastSmsCode("13700000002"));
		login.findViewById(R.id.login_btn_next_step).performClick();
		waitFor("the home screen", login::isFinishing);
		MainActivity main = open(MainActivity.class);
		waitFor("the member's limit", () -> "¥0.00".equals(money(main)));
	}

	@Test
	public void logInWithPayPassword() throws Exception {
		// withAccount sets a pay password, so after the SMS code the app moves on to the
		// pay-password screen rather than home.
		Members.withAccount(server, "13700000003");
		LoginActivity login = loggedOut();
		requestCode(login, "13700000003");
		login.<TextView>findViewById(R.id.login_edit_verify_code).setText(server.lastSmsCode("13700000003"));
		login.findViewById(R.id.login_btn_next_step).performClick();
		waitFor("the pay password screen", login::isFinishing);
		CheckPasswordActivity check = open(CheckPasswordActivity.class);
		PasswordInputView input = check.findViewById(R.id.passwordInputView);
		// 654321 differs from Members.PAY_PASSWORD, so the server refuses it and the label asks
		// again.
		input.setText("654321");
		waitFor("the refusal", () -> alert().equals("提示:支付密码错误"));
		assertEquals("密码不正确，请再次输入密码", check.<TextView>findViewById(R.id.check_password_label).getText().toString());
		// the network fails: the loading dialog closes and the input is cleared for another try
		SysComfirm.urlBase = "http://127.0.0.1:1/";
		input.setText(Members.PAY_PASSWORD);
		waitFor("the failed log-in", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", input.getText().toString());
		// the log-in passes but the member's data does not come: the home screen opens and loads it
		pointAppAtServer();
		input.setText(Members.PAY_PASSWORD);
		// Set only after the password is typed so that, as the comment above says, the log-in
		// reaches the server while the member's data that follows does not.
		SysComfirm.urlBase = "http://127.0.0.1:1/";
		waitFor("the home screen", check::isFinishing);
		// Restored before the home screen is opened, so MainActivity can load the data itself;
		// ¥500.00 is the limit of a withAccount member.
		pointAppAtServer();
		MainActivity main = open(MainActivity.class);
		waitFor("the member's limit", () -> "¥500.00".equals(money(main)));
	}

	@Test
	public void expiredSessionClosesEveryScreen() throws Exception {
		Members m = Members.registered(server, "13700000004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the member data", () -> "¥0.00".equals(money(main)) && alert().startsWith("版本更新"));
		settle();
		// Opens the message screen, so that two screens are open when the session goes stale.
		main.fragments.get(0).getView().findViewById(R.id.user_center_ring).performClick();
		m.post("/app/login/sendVerCode");
		// A second log-in made directly on the server, whose new token is not saved, leaves the
		// token the app holds out of date.
		m.post("/app/login", "verCode", server.lastSmsCode(m.phone), "payPassword", "");
		MessageCenterActivity messages = open(MessageCenterActivity.class);
		waitFor("every screen closed", () -> messages.isFinishing() && main.isFinishing());
		Intent intent = loginsStarted().get(0);
		// The extra is the string "true", not a boolean.
		assertEquals("true", intent.getStringExtra("IS_OUT_OF_DATE"));
		// A login screen started with that intent shows the expiry alert at once.
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		assertEquals("提示:该用户信息已经过期", alert());
	}

	@Test
	public void refusalsAndCountdownAfterPause() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A seven-digit phone is refused on the screen: a toast for the code button and an alert
		// for the next step.
		login.<TextView>findViewById(R.id.login_edit_phone).setText("1230000");
		login.findViewById(R.id.login_get_verify_code).performClick();
		assertTrue(ShadowToast.showedToast("手机输入有错误"));
		login.findViewById(R.id.login_btn_next_step).performClick();
		assertEquals("提示:请输入正确的手机号", alert());

		// A fresh screen, so the alert checked below comes from this tap only.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.<TextView>findViewById(R.id.login_edit_phone).setText("13700000005");
		login.findViewById(R.id.login_btn_next_step).performClick();
		assertEquals("提示:请输入验证码", alert());

		Members.registered(server, "13700000005");
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		login = controller.get();
		requestCode(login, "13700000005");
		// Pausing during the countdown must reset the code button to its label and make it
		// clickable again.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		TextView codeButton = login.findViewById(R.id.login_get_verify_code);
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isClickable());
		controller.resume();
		String code = server.lastSmsCode("13700000005");
		// Always differs from the code sent: 000000, or 111111 when 000000 was the code.
		login.<TextView>findViewById(R.id.login_edit_verify_code).setText(code.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.login_btn_next_step).performClick();
		waitFor("the refusal", () -> alert().equals("提示:验证码错误或已过期"));
		assertFalse(login.isFinishing());
	}

	/** Types the phone and taps the code button: the server sends the code and the countdown starts. */
	private static void requestCode(LoginActivity login, String phone) {
		login.<TextView>findViewById(R.id.login_edit_phone).setText(phone);
		TextView button = login.findViewById(R.id.login_get_verify_code);
		button.performClick();
		// The button shows digits only while the countdown runs.
		waitFor("the countdown", () -> button.getText().toString().matches("\\d+"));
		assertFalse(button.isClickable());
	}

	/** The screens the app started once every request was answered, all of them the login screen, in start order. */
	private List<Intent> loginsStarted() {
		// Settles first, so starts caused by late answers are counted too.
		settle();
		List<Intent> started = new ArrayList<>();
		// getNextStartedActivity hands out and removes the newest intent first, so each one is put
		// at the front to leave the list in start order.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
			started.add(0, i);
		}
		assertFalse("no login screen started", started.isEmpty());
		return started;
	}

	/** Runs the main looper until every request sent is answered: a late 605 would end the next session. */
	@After
	public void settle() {
		// An idle main looper is not enough while answers are still on their way: threads whose
		// class name begins with NetTaskManager's, nested classes included, must also be gone.
		waitFor("the answers", () -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet()
				.stream().noneMatch(t -> t.getClass().getName().startsWith(NetTaskManager.class.getName())));
	}

	private LoginActivity loggedOut() {
		// Empties the stored session and starts MainActivity. The login intent that MainActivity
		// then starts is used to build the screen the test drives.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "CACHE_PHONE_AND_TOKEN", "");
		Robolectric.buildActivity(MainActivity.class).setup();
		return Robolectric.buildActivity(LoginActivity.class, loginsStarted().get(0)).setup().get();
	}

	private static String money(MainActivity main) {
		TextView text = main.findViewById(R.id.main_money_text);
		// Null while the view is absent; the waits compare a literal with equals, so null just
		// keeps them waiting.
		return text == null ? null : text.getText().toString();
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "" rather than null when no alert has shown, so waits can call startsWith and equals
		// directly; the title and message are joined by a colon, matching the expected texts.
		return dialog == null ? "" : shadowOf(dialog).getTitle() + ":" + shadowOf(dialog).getMessage();
	}
}
