/*
 * Two tests for account opening. The first takes a new phone through SMS login and the four steps
 * of RegisterActivity: name and ID, school, a face check run as a separate activity whose result
 * is passed back by hand, and the pay password typed twice. It then goes through the guide pages
 * and checks the saved state, the home limit and a referral packet for the inviting member. The
 * second starts from a member who has done the name step, follows the me-tab entry into
 * registration, and checks how bad ID, password and server input is refused. The steps replace
 * views inside one activity, so progress is detected by polling for the next step's view ids while
 * the clock runs.
 */
package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.GuideActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.LoginActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.RegisterActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A4: a new phone registers and opens the pay account in four steps; the part-way entry from the me tab. */
public class RegisterJobTest extends AppTestBase {
	/**
	 * The test application, used for preferences, permissions, popups and user data.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newPhoneRegistersAndOpensThePayAccount() throws Exception {
		String phone = "13600000001";
		Members referrer = Members.registered(server, "13600000002");
		// The invite links the new phone to the referrer on the server; this later causes the
		// referrer dialog and the referrer's packet.
		referrer.post("/stub/invite", "referrer", referrer.phone, "phone", phone);
		// Removing the saved phone and token leaves no login, so the launcher sends the app to the
		// login screen and finishes.
		app.getSharedPreferences("core_preferences", 0).edit().remove("CACHE_PHONE_AND_TOKEN").commit();

		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the login screen", launcher::isFinishing);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_edit_phone, phone);
		login.findViewById(R.id.login_get_verify_code).performClick();
		waitFor("the code sent", () -> ShadowToast.showedToast("验证码已发送"));
		// The SMS code is read back from the server for this phone.
		type(login, R.id.login_edit_verify_code, server.lastSmsCode(phone));
		login.findViewById(R.id.login_btn_next_step).performClick();
		waitFor("registered", login::isFinishing);

		RegisterActivity reg = open(RegisterActivity.class);
		type(reg, R.id.name_edit_text, Members.NAME);
		type(reg, R.id.credit_edit_text, Members.ID_CARD);
		reg.findViewById(R.id.next_step_button).performClick();
		until("the school step", () -> reg.findViewById(R.id.school_select_editText) != null);

		waitFor("the school list", () -> MemoryCache.getInstance().getData("GET_CITY_LIST_TAG") != null);
		// a tap before the list has come offers no school; the next tap, once it has come, offers them
		Object schools = MemoryCache.getInstance().getData("GET_CITY_LIST_TAG");
		// The saved list is removed and put back after the empty popup is closed, so the first tap
		// sees no list and the next tap sees it again.
		MemoryCache.getInstance().remove("GET_CITY_LIST_TAG");
		reg.findViewById(R.id.school_select_editText).performClick();
		shadowOf(app).getLatestPopupWindow().dismiss();
		MemoryCache.getInstance().saveData("GET_CITY_LIST_TAG", schools);
		// The rows picked are the first school, then the second status and year entry.
		pick(reg, R.id.school_select_editText, 0);
		pick(reg, R.id.status_select_editText, 1);
		pick(reg, R.id.year_select_editText, 1);
		reg.findViewById(R.id.next_step_button).performClick();
		until("the face check step", () -> reg.findViewById(R.id.liveness_start_button) != null);

		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		reg.findViewById(R.id.liveness_start_button).performClick();
		// The face check is started for a result. Its activity is built here, and its result code
		// and intent are passed back to the register screen by hand.
		ShadowActivity.IntentForResult check = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(LivenessActivity.class.getName(), check.intent.getComponent().getClassName());
		Activity liveness = Robolectric.buildActivity(LivenessActivity.class, check.intent).setup().get();
		shadowOf(reg).receiveResult(check.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
		until("the password step", () -> reg.findViewById(R.id.passwordInputView) != null);

		waitFor("the referrer dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(
				ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("检测到您的推荐人是"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// After the negative answer the layout below is hidden.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, reg.findViewById(R.id.relativeLayout).getVisibility());
		// The password is typed twice: once to enter it and once to confirm it.
		type(reg, R.id.passwordInputView, Members.PAY_PASSWORD);
		type(reg, R.id.passwordInputView, Members.PAY_PASSWORD);
		reg.findViewById(R.id.passowrd_click_ok_button).performClick();
		waitFor("the account opened", reg::isFinishing);

		MainActivity main = open(MainActivity.class);
		GuideActivity guide = open(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		find(guide.getWindow().getDecorView(), "开始使用").performClick();
		assertTrue(guide.isFinishing());
		// The state saved for the user reads NORMAL once the guide is done.
		assertEquals("NORMAL", new UserInfo(app).getState());
		TextView money = main.findViewById(R.id.main_money_text);
		waitFor("the VIP1 limit on the home tab", () -> money.getText().toString().equals("¥500.00"));
		JSONArray packets = referrer.post("/app/index").getJSONArray("redPacketList");
		// The newest packet in the referrer's list comes from the referral.
		assertEquals("RECOMMEND", packets.getJSONObject(packets.length() - 1).getString("type"));
	}

	@Test
	public void partWayEntryAndRefusedInput() throws Exception {
		Members m = Members.registered(server, "13600000011");
		// The server records the name and ID, so this member has done the name step.
		m.post("/app/auth/zmxyAuth", "name", Members.NAME, "idCardNo", Members.ID_CARD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the member's data", () -> ShadowToast.showedToast("刷新主界面"));
		// Opens the me tab; the looper run lets its fragment lay out before the row is searched
		// for.
		main.findViewById(R.id.click_003).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View row = find(main.getWindow().getDecorView(), "布谷支付状态");
		assertNotNull("pay-status row", row);
		row.performClick();

		// The member has done the name step: the server keeps CHECK_SCHOOL, and the school step needs the
		// name and ID typed on this screen, so RegisterActivity opens at the name step.
		Intent intent = nextStarted(RegisterActivity.class);
		assertEquals("CHECK_SCHOOL", intent.getStringExtra("STEP_NAME"));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		assertNotNull(reg.findViewById(R.id.name_edit_text));
		type(reg, R.id.name_edit_text, Members.NAME);
		// A ten-character ID is refused on the screen by a toast, with no request sent.
		type(reg, R.id.credit_edit_text, "3301061999");
		reg.findViewById(R.id.next_step_button).performClick();
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

		// Starting at SET_PAYPASSWORD opens the password step directly. Two different entries show
		// the mismatch label, and the button then asks for a password.
		RegisterActivity pwd = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(app, RegisterActivity.class).putExtra("STEP_NAME", "SET_PAYPASSWORD")).setup().get();
		type(pwd, R.id.passwordInputView, "123456");
		type(pwd, R.id.passwordInputView, "654321");
		assertEquals("输入不一致，请再次输入", ((TextView) pwd.findViewById(R.id.password_label)).getText().toString());
		pwd.findViewById(R.id.passowrd_click_ok_button).performClick();
		assertEquals("请输入密码后再尝试", ShadowToast.getTextOfLatestToast());

		// the server refuses the pay password (the school step is not done): the button works again
		RegisterActivity refused = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(app, RegisterActivity.class).putExtra("STEP_NAME", "SET_PAYPASSWORD")).setup().get();
		type(refused, R.id.passwordInputView, "123456");
		type(refused, R.id.passwordInputView, "123456");
		// After the server refuses, the button must show its label again and accept taps, so the
		// member can retry.
		TextView finish = refused.findViewById(R.id.passowrd_click_ok_button);
		finish.performClick();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "请先完成前面的开户步骤".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals("完成", finish.getText().toString());
		assertTrue(finish.isClickable());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps a select field and, in the popup it opens, the row at the given position. */
	private void pick(Activity a, int field, int row) {
		a.findViewById(field).performClick();
		ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_up_list);
		// Checking the count first makes a missing row fail as an assertion instead of an index
		// error from the adapter.
		assertTrue(list.getAdapter().getCount() > row);
		list.getAdapter().getView(row, null, list).performClick();
	}

	/** waitFor, letting the clock run so the steps' slide-out animations end. */
	private static void until(String what, BooleanSupplier cond) {
		waitFor(what, () -> {
			// Each poll moves the clock on by 100 ms so the slide animations can end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return cond.getAsBoolean();
		});
	}

	/** The shown view with this text. */
	private static View find(View v, String text) {
		// Views that are invisible or gone, and everything inside them, are skipped, so only text
		// on screen is found.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			// The search goes depth first in child order and returns the first exact match; it
			// returns null when nothing matches.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
