/*
 * Drives the pay job end to end against the test server: start() makes a member with an account
 * and opens the home activity, and every later step reaches the scanner through that home screen.
 * A shop is chosen either by feeding the scanner's camera a frame that holds a QR code or by
 * searching for it from the hand-input screen. The scanner's result is handed back to home by
 * hand, and home then starts PayActivity. An amount is typed, and the prepay answer shows the pay
 * dialog; the password is keyed on that dialog's pad, and the test waits for the loading dialog to
 * close before checking the success or failure screen. The fields m and home are set by start(),
 * so start() must come first in each test.
 */
package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.zxing.activity.CaptureActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.HongbaoDonghuaActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.PayActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.PayFailedActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.PaySuccessActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.ShopIDInputActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Job A8: pay a shop, from the scanner or the hand input, through the pay dialog to the success or failure screen. */
public class PayJobTest extends AppTestBase {
	/**
	 * The paying member. It is set by start() and used to open red packets and to switch on
	 * password-free pay.
	 */
	private Members m;
	/**
	 * Controller of the home activity. scanner() taps its scan button, answer() hands it the
	 * scanner's result, and the last check of the first test reloads it.
	 */
	private ActivityController<MainActivity> home;

	@Test
	public void payAShopByScanningItsCode() throws Exception {
		start("13400000001");
		openPacket("新人专享红包");
		PayActivity pay = scan("880101");
		waitFor("the shop", () -> text(pay, R.id.pay_shop_name).equals("老街牛肉面"));
		// With the opened 3.00 packet offered, a 30 bill leaves 27.00 to pay.
		AlertDialog dialog = prepare(pay, "30");
		assertEquals("新人专享红包 -￥3.00", text(dialog, R.id.pay_info_right_02));
		assertEquals("￥27.00", text(dialog, R.id.pay_info_right_03));
		click(dialog.findViewById(R.id.login_btn_next_step));
		typePassword(dialog, Members.PAY_PASSWORD);

		PaySuccessActivity done = open(PaySuccessActivity.class);
		assertTrue(pay.isFinishing());
		assertEquals("¥ 27.00", text(done, R.id.pay_success_momey));
		assertEquals("¥ 30.00", text(done, R.id.pay_success_account));
		assertEquals("老街牛肉面", text(done, R.id.pay_success_name));

		// The success screen's button opens a share dialog. Choosing the first share target gives
		// a toast and then starts the rebate screen, so the wait needs both the toast and a
		// started activity.
		done.findViewById(R.id.login_btn_next_step).performClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin));
		waitFor("the share rebate", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast())
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		HongbaoDonghuaActivity rebate = open(HongbaoDonghuaActivity.class);
		assertEquals("已获得一个分享返利红包", text(rebate, R.id.text_description));

		// The order number is read before the tap so it can be compared with the detail screen
		// that the tap opens.
		String orderNo = text(done, R.id.pay_success_order_num);
		done.findViewById(R.id.pay_success_order_num).performClick();
		waitFor("the order detail", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(orderNo, text(open(AccountDetailActivity.class), R.id.detail_order_number));

		// Pausing and resuming home makes it fetch the limit again: 500 - 27 = 473.
		home.pause().resume();
		waitFor("the lower limit", () -> text(home.get(), R.id.main_money_text).equals("¥473.00"));
	}

	@Test
	public void payBranches() throws Exception {
		start("13400000002");
		PayActivity pay = byHand("青柠");
		// An empty amount is refused by a toast on this screen, and a second decimal place is
		// refused the same way; neither case opens a pay dialog.
		typeAmount(pay, "");
		assertEquals("提示：请输入消费总金额", ShadowToast.getTextOfLatestToast());
		typeAmount(pay, "12.34");
		assertEquals("提示：只允许输入小数点后一位小数", ShadowToast.getTextOfLatestToast());

		// Without a red packet the whole amount is charged; a wrong password is refused with the code's alert.
		AlertDialog dialog = prepare(pay, "20");
		assertEquals("￥20.00", text(dialog, R.id.pay_info_right_03));
		click(dialog.findViewById(R.id.login_btn_next_step));
		// The wrong password brings up an alert with the server's message. The same pay dialog
		// stays usable, so the right password is keyed on it once the alert is dismissed.
		typePassword(dialog, "111111");
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付密码错误", shadowOf(refusal).getMessage().toString());
		refusal.dismiss();
		typePassword(dialog, Members.PAY_PASSWORD);
		assertEquals("¥ 20.00", text(open(PaySuccessActivity.class), R.id.pay_success_momey));

		// With red packets the largest is offered; another one is picked from the list.
		openPacket("新人专享红包");
		openPacket("青柠奶茶铺红包");
		AlertDialog dialog2 = prepare(byHand("青柠"), "20");
		// Both packets are open, and the 3.00 one is offered first: 20 - 3 = 17. Picking the
		// shop's packet gives 18.00, so that packet is worth 2.00.
		assertEquals("￥17.00", text(dialog2, R.id.pay_info_right_03));
		click(dialog2.findViewById(R.id.select_hongbao_layout));
		ListView list = dialog2.findViewById(R.id.hongbao_list);
		click(row(list, "青柠奶茶铺红包").findViewById(R.id.main_layout));
		assertEquals("￥18.00", text(dialog2, R.id.pay_info_right_03));
		click(dialog2.findViewById(R.id.login_btn_next_step));
		typePassword(dialog2, Members.PAY_PASSWORD);
		assertEquals("¥ 18.00", text(open(PaySuccessActivity.class), R.id.pay_success_momey));

		// Over the available limit (500 - 20 - 18): the failure screen.
		PayActivity pay3 = byHand("青柠");
		// After the earlier bills the limit left is 500 - 20 - 18 = 462, so a 500 bill is refused
		// and the pay screen closes.
		AlertDialog dialog3 = prepare(pay3, "500");
		click(dialog3.findViewById(R.id.login_btn_next_step));
		typePassword(dialog3, Members.PAY_PASSWORD);
		assertEquals("可用额度不足", text(open(PayFailedActivity.class), R.id.failed_msg_show));
		assertTrue(pay3.isFinishing());

		// Password-free pay, once on, pays from the dialog's button; the rebate (5.00) leaves ￥1 of 1.50 to pay.
		openPacket("新人返利红包");
		// Turning on password-free pay needs a verification code, which is sent by SMS first and
		// then read back from the server for this phone.
		m.post("/app/member/sendVerCodeByOpenOneStepPay");
		m.post("/app/member/openOneStepPay", "payPassword", Members.PAY_PASSWORD, "verCode", server.lastSmsCode(m.phone));
		AlertDialog dialog4 = prepare(byHand("青柠"), "1.5");
		assertEquals("￥1.00", text(dialog4, R.id.pay_info_right_03));
		// With password-free pay on, the button pays at once and no pad is shown, so the test
		// waits on the loading dialog directly.
		dialog4.findViewById(R.id.login_btn_next_step).performClick();
		answered();
		assertEquals("¥ 1.00", text(open(PaySuccessActivity.class), R.id.pay_success_momey));
	}

	/** A member with an account opens the app at the home tab. */
	private void start(String phone) throws Exception {
		m = Members.withAccount(server, phone);
		home = Robolectric.buildActivity(MainActivity.class).setup();
		// ¥500.00 is the full limit before any payment, so reaching it shows the member's data has
		// loaded.
		waitFor("the home tab", () -> text(home.get(), R.id.main_money_text).equals("¥500.00"));
	}

	/** Opens one of the member's new-member red packets on the stand-in (the red packet job's part). */
	private void openPacket(String name) throws Exception {
		JSONArray gifts = m.post("/app/index").getJSONArray("redPacketList");
		// Each gift whose name matches is opened. If no gift matches, nothing is opened and no
		// error is raised.
		for (int i = 0; i < gifts.length(); i++) {
			if (gifts.getJSONObject(i).getString("name").equals(name)) {
				m.post("/app/marketing/redPacket/openRedPacket", "id", gifts.getJSONObject(i).getString("id"));
			}
		}
	}

	/** The scan button, the camera seeing a QR code of the given text, the scanner's answer. */
	private PayActivity scan(String code) throws Exception {
		CaptureActivity capture = scanner();
		// The scanner keeps its camera in a private field, which is read by reflection to reach
		// the shadow camera.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded at the preview size, so each pixel of the frame maps to one cell of
		// the matrix.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
		// The buffer is a YUV 4:2:0 frame: one luma byte per pixel, followed by half as many
		// chroma bytes. For example, a 640 by 480 preview needs 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Set modules become black (0) and all other pixels white (255).
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		// A chroma value of 128 means no colour, which leaves a plain grey-scale image.
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// The frame is handed to the scanner's preview callback as though the camera had delivered
		// it.
		shadowOf(camera).invokePreviewCallback(frame);
		return answer(capture, PayActivity.class);
	}

	/** The scanner's hand-input button, then the shop searched and picked by name. */
	private PayActivity byHand(String name) {
		CaptureActivity capture = scanner();
		capture.findViewById(R.id.capture_by_hand).performClick();
		ShopIDInputActivity input = answer(capture, ShopIDInputActivity.class);
		((EditText) input.findViewById(R.id.search_edit)).setText(name);
		ListView list = input.findViewById(R.id.content_list);
		// A row is read only once the first row shows the suggestion heading, so the list has been
		// filled from the search reply.
		waitFor("the suggestions", () -> has(list.getAdapter().getView(0, null, list), "搜索建议"));
		click(row(list, name).findViewById(R.id.click_layout));
		assertTrue(input.isFinishing());
		PayActivity pay = open(PayActivity.class);
		waitFor("the shop", () -> text(pay, R.id.pay_shop_name).contains(name));
		return pay;
	}

	private CaptureActivity scanner() {
		// The camera permission is granted before the tap, so the scanner opens without asking for
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		home.get().findViewById(R.id.img_004).performClick();
		return open(CaptureActivity.class);
	}

	private <T extends Activity> T answer(CaptureActivity capture, Class<T> next) {
		assertTrue(capture.isFinishing());
		// Robolectric does not pass a finished activity's result on by itself. The scanner's
		// result code and intent are therefore given to home as its activity result, and home then
		// starts the next screen.
		shadowOf(home.get()).receiveResult(new Intent(home.get(), CaptureActivity.class),
				shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return open(next);
	}

	private static void typeAmount(PayActivity pay, String total) {
		((EditText) pay.findViewById(R.id.pay_shop_total_count)).setText(total);
		pay.findViewById(R.id.login_btn_next_step).performClick();
	}

	/** Types the amount and sends the prepay; answers with the pay dialog. */
	private static AlertDialog prepare(PayActivity pay, String total) {
		// The alert that is already showing is remembered. This way an earlier pay dialog or
		// refusal alert is not taken for the new one; content_view_layout also marks the pay
		// dialog apart from other alerts.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		typeAmount(pay, total);
		waitFor("the pay dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content_view_layout) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the digits on the pay dialog's password pad. */
	private static void typePassword(Dialog dialog, String password) {
		for (char c : password.toCharArray()) {
			// c - '0' turns a digit into its key's index, for example '7' to 7. A character that
			// is not a digit falls outside the array and throws.
			dialog.findViewById(new int[] {R.id.pad_key_0, R.id.pad_key_1, R.id.pad_key_2, R.id.pad_key_3,
					R.id.pad_key_4, R.id.pad_key_5, R.id.pad_key_6, R.id.pad_key_7, R.id.pad_key_8,
					R.id.pad_key_9}[c - '0']).performClick();
		}
		// The request goes out after the last digit, so the test waits for its answer here.
		answered();
	}

	/** Waits for the answer to the request behind the loading dialog. */
	private static void answered() {
		// The newest dialog at call time is taken as the loading dialog. If that dialog is already
		// closed, the wait ends at once.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the answer", () -> !loading.isShowing());
	}

	private static View row(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (has(v, label)) {
				return v;
			}
		}
		// Failing with the label named shows which row the list lacked.
		throw new AssertionError("no row " + label);
	}

	private static boolean has(View v, String text) {
		ArrayList<View> found = new ArrayList<>();
		// This finds views whose text contains the label, ignoring case, so a partial shop name
		// still matches the row with the full name.
		v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** Taps a view, then lets its slide animation end. */
	private static void click(View v) {
		v.performClick();
		// Two seconds of looper time let the slide animation finish before the next view is looked
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String text(Object where, int id) {
		View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((Dialog) where).findViewById(id);
		// A view that is not there yet reads as an empty string, so polling before layout does not
		// throw.
		return v == null ? "" : ((TextView) v).getText().toString();
	}
}
