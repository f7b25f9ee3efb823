/*
 * Drives the me tab's jobs end to end: the profile and head image, changing and resetting the pay
 * password, password-free pay, a higher limit through the face check, about, help, feedback and
 * log-out. Each test starts with meTab, which sets up a member with an open account, builds
 * MainActivity through the controller kept in mainCtl, switches to the me tab and drops the
 * intents started so far. Rows are found by rebuilding the tab list's row views through its
 * adapter (row, meRow, header), and screens are opened from the intents the app starts. Results
 * are read from view texts, the latest alert's message and the member's state as fetched with
 * Members.post, and mainCtl.pause().resume() comes before each wait for the tab to show a change.
 */
package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.ChangePasswordNewActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.CukooActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.EditUserInfoActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.ForgetPasswordActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.GetMoreLimitActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.GetMoreLimitSuccessActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.LoginActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainPageFragment;
import com.garravio.youthmedia_a12.bugu_pay.controler.PersonCenterFragment;
import com.garravio.youthmedia_a12.bugu_pay.controler.ResetPassowrdActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.SetNoPasswordPaymentActivfity;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.function.Predicate;

/** Job A12, the me tab: profile, pay password change and reset, password-free pay, higher limit, about, log out. */
public class MeTabJobsTest extends AppTestBase {
	/**
	 * Set by meTab; row and header read the fragments of the activity it holds, so meTab must run
	 * before them.
	 */
	private ActivityController<MainActivity> mainCtl;

	@Test
	public void profileShowsAndTakesANewHeadImage() throws Exception {
		Members m = meTab("13100000001");
		View header = header();
		// The school name is fetched from the server, not hard-coded.
		String school = m.post("/app/member/getMemberBase").getJSONObject("memberBase").getJSONObject("school").getString("name");
		assertEquals(school, text(header, R.id.user_center_school_name));
		// The phone is shown as its first three and last four digits around four stars:
		// 13100000001 becomes 131****0001.
		assertEquals("131****0001", text(header, R.id.user_center_phone_number));
		// No head image has been set yet, so the icon has no drawable.
		assertNull(((ImageView) header.findViewById(R.id.user_center_head_icon)).getDrawable());

		header.findViewById(R.id.user_info_pad).performClick();
		EditUserInfoActivity edit = open(EditUserInfoActivity.class);
		// The nickname is the prefix plus the phone's last four digits; phone.substring(7) of
		// 13100000001 is 0001.
		assertEquals("用户0001", text(edit.getWindow().getDecorView(), R.id.edit_nick_name));
		edit.findViewById(R.id.edit_head_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes a 600x400 JPEG to the cache and returns its file URI as the pick result.
		File picked = new File(edit.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ImageView shown = edit.findViewById(R.id.edit_head_img);
		waitFor("the new head image on the edit screen", () -> shown.getDrawable() != null);
		// The 600-wide pick is shown 300 wide.
		assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		// The upload has reached the server once the member's headimg ends in .jpg.
		assertTrue(m.post("/app/member/getMember").getJSONObject("member").getString("headimg").endsWith(".jpg"));

		edit.findViewById(R.id.click_back).performClick();
		assertTrue(edit.isFinishing());
		mainCtl.pause().resume();
		waitFor("the new head image on the me tab",
				() -> ((ImageView) header().findViewById(R.id.user_center_head_icon)).getDrawable() != null);
	}

	@Test
	public void changePayPassword() throws Exception {
		Members m = meTab("13100000011");
		// The screen checks the current password first; checkCurrent types it and opens the reset
		// screen.
		ChangePasswordNewActivity check = openRow("修改支付密码", ChangePasswordNewActivity.class);
		ResetPassowrdActivity reset = checkCurrent(check, Members.PAY_PASSWORD);
		assertEquals("CHANGE_PASSWORD", reset.getIntent().getStringExtra("from"));
		type(reset, R.id.passwordInputView, "654321");
		// After the first entry the label asks for the same six digits again.
		assertEquals("请再次输入以确认", text(reset.getWindow().getDecorView(), R.id.text_001));
		type(reset, R.id.passwordInputView, "654321");
		waitFor("the change", () -> "修改成功".equals(alertText()));
		// Confirming the success alert closes the reset screen and the check screen.
		confirm();
		assertTrue(reset.isFinishing() && check.isFinishing());

		// post asserts code 200, so this call and the log-in below fail the test if the server
		// does not take 654321; logIn also saves the new session in place of the app's.
		m.post("/app/member/authChangePaypassword", "payPassword", "654321");
		logIn(m, "654321");
	}

	@Test
	public void forgottenPayPassword() throws Exception {
		Members m = meTab("13100000021");
		ChangePasswordNewActivity check = openRow("修改支付密码", ChangePasswordNewActivity.class);
		check.findViewById(R.id.text_forget_password).performClick();
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		// The phone is prefilled masked in the same way as in the header.
		assertEquals("131****0021", text(forget.getWindow().getDecorView(), R.id.login_edit_pwd_0));
		String code = smsCode(m, forget, R.id.login_get_verify_code);
		type(forget, R.id.login_edit_pwd_1, Members.ID_CARD);
		type(forget, R.id.login_edit_verify_code, code);
		forget.findViewById(R.id.login_btn_next_step).performClick();
		// The reset screen starts only after the server has answered, so the test waits for its
		// intent.
		ResetPassowrdActivity reset = openWhenStarted(ResetPassowrdActivity.class);
		assertEquals("RESET_PASSWORD", reset.getIntent().getStringExtra("from"));
		type(reset, R.id.passwordInputView, "246810");
		type(reset, R.id.passwordInputView, "246810");
		waitFor("the reset", () -> "修改成功".equals(alertText()));
		confirm();
		// Confirming closes the whole chain: reset, forget and check screens.
		assertTrue(reset.isFinishing() && forget.isFinishing() && check.isFinishing());

		m.post("/app/member/authChangePaypassword", "payPassword", "246810");
		logIn(m, "246810");
	}

	@Test
	public void passwordFreePayOnAndOff() throws Exception {
		Members m = meTab("13100000031");
		// Each step lists the row label before, the label on the set screen's button, and the row
		// label after; the first step turns it on, the second turns it off.
		for (String[] step : new String[][] {{"未开通", "开通", "已开通"}, {"已开通", "注销", "未开通"}}) {
			assertEquals(step[0], text(meRow("小额免密支付"), R.id.click_label_toast));
			SetNoPasswordPaymentActivfity set = openRow("小额免密支付", SetNoPasswordPaymentActivfity.class);
			assertEquals("131****0031", text(set.getWindow().getDecorView(), R.id.login_edit_pwd_0));
			assertEquals(step[1], text(set.getWindow().getDecorView(), R.id.login_btn_next_step));
			type(set, R.id.login_edit_verify_code, smsCode(m, set, R.id.login_get_verify_code));
			type(set, R.id.login_edit_pwd_1, Members.PAY_PASSWORD);
			set.findViewById(R.id.login_btn_next_step).performClick();
			waitFor("password-free pay " + step[1], set::isFinishing);
			// The server's flag is true just when the step expects the row to read 已开通.
			assertEquals(step[2].equals("已开通"), m.post("/app/member/getMember").getJSONObject("member").getBoolean("openOneStepPay"));
			mainCtl.pause().resume();
			waitFor("the row showing " + step[2], () -> step[2].equals(text(meRow("小额免密支付"), R.id.click_label_toast)));
		}
	}

	@Test
	public void higherLimitByFaceCheck() throws Exception {
		meTab("13100000041");
		// A withAccount member starts at 500.00, shown both on the me row and on the home tab.
		assertEquals("当前 500.00", text(meRow("更高额度申请"), R.id.click_label_toast));
		assertEquals("¥500.00", text(row(MainPageFragment.class, v -> v.getId() == R.id.main_money_text), R.id.main_money_text));
		meRow("更高额度申请").performClick();
		assertEquals("申请更高额度需要进行人脸识别，是否继续？", alertText());
		confirm();
		GetMoreLimitActivity limit = open(GetMoreLimitActivity.class);
		// without the camera permission the tap only asks for it; then the face check is cancelled
		limit.findViewById(R.id.liveness_start_button).performClick();
		// The permission request shows up as a started intent with this action.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextIntent().getAction());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		limit.findViewById(R.id.liveness_start_button).performClick();
		// Answering the face-check start with RESULT_CANCELED and no data must leave no dialog
		// showing.
		shadowOf(limit).receiveResult(nextStarted(LivenessActivity.class), Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		limit.findViewById(R.id.liveness_start_button).performClick();
		Intent faceCheck = nextStarted(LivenessActivity.class);
		// The face-check screen, built from the app's own intent, is asserted to finish during
		// setup; its result code and intent are handed back to the limit screen as-is.
		Activity face = Robolectric.buildActivity(LivenessActivity.class, faceCheck).setup().get();
		assertTrue(face.isFinishing());
		shadowOf(limit).receiveResult(faceCheck, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());

		// The success screen starts only after the server answers, and the limit screen is closed
		// by then.
		GetMoreLimitSuccessActivity success = openWhenStarted(GetMoreLimitSuccessActivity.class);
		assertTrue(limit.isFinishing());
		waitFor("the new limit", () -> "¥1500.00".equals(text(success.getWindow().getDecorView(), R.id.limit_text)));
		success.findViewById(R.id.button_done).performClick();
		assertEquals("您的布谷额度已提升，祝您消费愉快！", alertText());
		// After done, the home pager is back on its first page.
		assertEquals(0, ((ViewPager) mainCtl.get().findViewById(R.id.viewPager)).getCurrentItem());
		mainCtl.pause().resume();
		// Both the me row and the home tab must now show 1500.00.
		waitFor("the higher limit on the me tab", () -> "当前 1500.00".equals(text(meRow("更高额度申请"), R.id.click_label_toast)));
		assertEquals("¥1500.00", text(row(MainPageFragment.class, v -> v.getId() == R.id.main_money_text), R.id.main_money_text));
	}

	@Test
	public void aboutHelpFeedbackAndLogOut() throws Exception {
		Members m = meTab("13100000051");
		CukooActivity about = openRow("关于布谷钱包", CukooActivity.class);
		View aboutView = about.getWindow().getDecorView();
		// 点击更新 appears once the version check has found a newer version than the v2.2.1 installed.
		waitFor("the version check", () -> "点击更新".equals(text(aboutView, R.id.text_version_code)));
		assertEquals("v2.2.1", text(aboutView, R.id.cukoo_version));
		about.findViewById(R.id.click_part_003).performClick();
		assertTrue(alertText().startsWith("发现新版本 2.2.2"));
		confirm();
		// Confirming the update alert opens the download URL of the newer build.
		assertTrue(nextIntent().getData().toString().endsWith("stub/download/app-222.apk"));
		about.findViewById(R.id.click_part_002).performClick();
		// The second row opens a web page whose URL is passed in the URL_PASS extra.
		assertTrue(open(WebActivity.class).getIntent().getStringExtra("URL_PASS").contains("article/read"));
		about.findViewById(R.id.title_left_click).performClick();
		assertTrue(about.isFinishing());

		header().findViewById(R.id.big_icon_003).performClick();
		WebActivity help = open(WebActivity.class);
		WebView web = help.findViewById(R.id.webview_common);
		assertEquals(help.getIntent().getStringExtra("URL_PASS"), shadowOf(web).getLastLoadedUrl());
		// The help page's WebView never loads mixed content.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		// the page redirects: it starts twice before it finishes, and no loading dialog stays up
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.paysite.example/a", null);
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.paysite.example/b", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.paysite.example/b");
		// A loading dialog opened on each start must not outlive the single finish.
		assertTrue(ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size()).stream().noneMatch(Dialog::isShowing));
		shareFromPage(web);
		header().findViewById(R.id.big_icon_004).performClick();
		// The feedback popup offers a web form for this member and a phone call.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_call_feeback).performClick();
		Intent feedback = nextIntent();
		assertEquals(Intent.ACTION_VIEW, feedback.getAction());
		assertTrue(feedback.getData().toString().contains("questionAndAnswer/addFeedback?memberId="));
		header().findViewById(R.id.big_icon_004).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_contact_up).performClick();
		assertEquals(Intent.ACTION_DIAL, nextIntent().getAction());

		meRow("退出当前账户").performClick();
		assertEquals("是否退出当前账户？", alertText());
		// Confirming log-out opens the login screen, finishes home and empties the stored session.
		confirm();
		assertNotNull(open(LoginActivity.class));
		assertTrue(mainCtl.get().isFinishing());
		assertEquals("", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "CACHE_PHONE_AND_TOKEN", ""));
		// The app's location heartbeat (every 30 s, static, never stopped) outlives this test: with no session it
		// would get a 605 and close a later test's screens, so the stored session is put back.
		m.saveSession();
	}

	@Test
	public void refusals() throws Exception {
		Members m = meTab("13100000061");
		ChangePasswordNewActivity check = openRow("修改支付密码", ChangePasswordNewActivity.class);
		// Three digits are refused on the screen with a toast.
		type(check, R.id.passwordInputView, "123");
		check.findViewById(R.id.login_btn_next_step).performClick();
		assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
		// 000000 is not the pay password, so the server refuses it and the entry is cleared.
		type(check, R.id.passwordInputView, "000000");
		check.findViewById(R.id.login_btn_next_step).performClick();
		waitFor("a wrong current password refused", () -> "支付密码错误".equals(alertText()));
		assertEquals("", text(check.getWindow().getDecorView(), R.id.passwordInputView));

		ResetPassowrdActivity reset = checkCurrent(check, Members.PAY_PASSWORD);
		View resetView = reset.getWindow().getDecorView();
		// Changing the password on the server after the check passed makes the change the screen
		// then sends fail against the old password.
		m.post("/app/member/changePaypassword", "payPassword", Members.PAY_PASSWORD, "newPayPassword", "999999");
		type(reset, R.id.passwordInputView, "333333");
		type(reset, R.id.passwordInputView, "333333");
		waitFor("a change refused by the server", () -> "原支付密码错误".equals(alertText()));
		// After the refusal the screen goes back to the first entry; one new entry moves it on to
		// the confirmation prompt.
		assertEquals("请输入6位支付密码", text(resetView, R.id.text_001));
		type(reset, R.id.passwordInputView, "444444");
		assertEquals("请再次输入以确认", text(resetView, R.id.text_001));

		check.findViewById(R.id.text_forget_password).performClick();
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		String code = smsCode(m, forget, R.id.login_get_verify_code);
		// Differs from Members.ID_CARD only in the last digit.
		type(forget, R.id.login_edit_pwd_1, "330106199901011235");
		type(forget, R.id.login_edit_verify_code, code);
		forget.findViewById(R.id.login_btn_next_step).performClick();
		waitFor("a wrong ID number refused", () -> "身份证号码不正确".equals(alertText()));
		type(forget, R.id.login_edit_pwd_1, Members.ID_CARD);
		forget.findViewById(R.id.login_btn_next_step).performClick();
		ResetPassowrdActivity again = openWhenStarted(ResetPassowrdActivity.class);
		type(again, R.id.passwordInputView, "111111");
		// A confirmation that differs from the first entry sends the screen back to the first
		// entry with this label.
		type(again, R.id.passwordInputView, "222222");
		assertEquals("两次输入不一致，请输入6位支付密码", text(again.getWindow().getDecorView(), R.id.text_001));

		SetNoPasswordPaymentActivfity set = openRow("小额免密支付", SetNoPasswordPaymentActivfity.class);
		// Tapping with both fields empty is refused on the screen.
		set.findViewById(R.id.login_btn_next_step).performClick();
		assertEquals("请输入密码验证码", alertText());
		// 999999 has been the pay password since the server-side change above; the refusal
		// expected here is for the SMS code.
		type(set, R.id.login_edit_pwd_1, "999999");
		type(set, R.id.login_edit_verify_code, "000000");
		set.findViewById(R.id.login_btn_next_step).performClick();
		waitFor("a wrong SMS code refused", () -> "验证码错误或已过期".equals(alertText()));
		// The refusals leave password-free pay off.
		assertFalse(m.post("/app/member/getMember").getJSONObject("member").getBoolean("openOneStepPay"));
	}

	/** The member on the launcher screen, on the me tab once the member's data has loaded. */
	private Members meTab(String phone) throws Exception {
		Members m = Members.withAccount(server, phone);
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		// Switches to the me tab; the wait below ends when the header shows this member's
		// nickname.
		mainCtl.get().findViewById(R.id.click_003).performClick();
		waitFor("the me tab", () -> ("用户" + phone.substring(7)).equals(text(header(), R.id.user_center_nick_name)));
		// Drains every intent started so far, so the next started activity a test reads is one
		// that its own taps caused.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return m;
	}

	private ResetPassowrdActivity checkCurrent(ChangePasswordNewActivity check, String password) {
		type(check, R.id.passwordInputView, password);
		check.findViewById(R.id.login_btn_next_step).performClick();
		// The reset screen starts only after the server has accepted the password, hence
		// openWhenStarted.
		return openWhenStarted(ResetPassowrdActivity.class);
	}

	/** Taps the button that asks for an SMS code and returns the code the member receives. */
	private static String smsCode(Members m, Activity a, int button) {
		// Reading the last code before the tap means the wait ends only on a new code, not on one
		// sent earlier to this phone; if none was sent before, the first code ends it.
		String before = server.lastSmsCode(m.phone);
		a.findViewById(button).performClick();
		waitFor("the SMS code", () -> !Objects.equals(before, server.lastSmsCode(m.phone)));
		return server.lastSmsCode(m.phone);
	}

	/** Logs in with the pay password, keeping the new session as the app's log-in does. */
	private static void logIn(Members m, String payPassword) throws Exception {
		m.post("/app/login/sendVerCode");
		// The new token replaces the one used by earlier posts as this member.
		m.token = m.post("/app/login", "verCode", server.lastSmsCode(m.phone), "payPassword", payPassword).getString("token");
		m.saveSession();
	}

	/** A page calls the share from JavaScript, on the WebView's bridge thread (a Looper thread); the choice then shares. */
	private static void shareFromPage(WebView web) throws Exception {
		// The interface is looked up by its registered name and getShareUrl is called through
		// reflection.
		Object js = shadowOf(web).getJavascriptInterface("jsObject");
		Throwable[] failed = new Throwable[1];
		// The call runs on its own Looper thread, off the main thread, as a page's call would.
		HandlerThread bridge = new HandlerThread("JavaBridge");
		bridge.start();
		new Handler(bridge.getLooper()).post(() -> {
			try {
				js.getClass().getMethod("getShareUrl", String.class, String.class, String.class, String.class)
						.invoke(js, "标题", "内容", "", "https://www.paysite.example/");
			} catch (Throwable e) {
				// invoke wraps what the method throws, so the cause is kept.
				failed[0] = e.getCause();
			}
		});
		// quitSafely still runs the posted call before the looper stops, and join waits for it, so
		// failed is read only after the call.
		bridge.quitSafely();
		bridge.join();
		assertNull(failed[0]);
		// The popup shows on the main thread after the call, so the test waits for it.
		waitFor("the share popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
	}

	private <T extends Activity> T openRow(String label, Class<T> cls) {
		meRow(label).performClick();
		return open(cls);
	}

	private static <T extends Activity> T openWhenStarted(Class<T> cls) {
		// Waits for any started intent without taking it, so open can still read it.
		waitFor(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return open(cls);
	}

	private static Intent nextIntent() {
		// Takes the intent off the list, so the next call sees the one before it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private View header() {
		return row(PersonCenterFragment.class, v -> v.getId() == R.id.user_info_pad);
	}

	private View meRow(String label) {
		return row(PersonCenterFragment.class, v -> v instanceof TextView && label.equals(((TextView) v).getText().toString()));
	}

	/** The row of a tab's list that holds a view matching p, as the list builds it. */
	private View row(Class<? extends Fragment> tab, Predicate<View> p) {
		for (Fragment f : mainCtl.get().getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				ListView list = (ListView) find(f.getView(), v -> v instanceof ListView);
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					// With no view to reuse, the adapter builds a fresh row from its current data
					// each time, so the row reflects the latest load rather than what is on
					// screen.
					View row = list.getAdapter().getView(i, null, list);
					if (find(row, p) != null) {
						return row;
					}
				}
			}
		}
		// Reached when no list row in any fragment of that class matches.
		throw new AssertionError("no such row in " + tab.getSimpleName());
	}

	private static View find(View v, Predicate<View> p) {
		// Depth-first from v itself; the first match wins.
		if (p.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the positive button of the latest alert; the dialog handles the tap on the main looper. */
	private static void confirm() {
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The tap is handled on the main looper, so it is idled before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alertText() {
		AlertDialog d = alert();
		// Null when no alert has shown or it has no message view.
		TextView message = d == null ? null : d.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
