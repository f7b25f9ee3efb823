/*
 * Drives the app's home, bill and repayment screens end to end under Robolectric, each test
 * creating members with bills over HTTP and then tapping through activities built from the intents
 * the app starts. A member with n bills spends 20.00, 30.00 and 10.00 for each later bill, so
 * openHome waits for 500.00 less that sum: 2 bills give ¥450.00, 11 give ¥360.00, 21 give ¥260.00.
 * The helper await peeks for a started intent, opens the activity and settles the looper. The
 * helper pay completes a payment by posting the charge id to the webhook before handing the result
 * back.
 */
package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListTotalActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.HongbaoDonghuaActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.PayFailedActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.RegisterActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.RepayAccountActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.RepaySuccessActivity;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Jobs A5 (home tab), A6 (bills) and A7 (repayment), from the launcher, against the stand-in. */
public class HomeBillsJobsTest extends AppTestBase {

	@Test
	public void a5HomeTabShowsLimitRedPacketsAndBillCards() throws Exception {
		member("13500000001", 2);
		ActivityController<MainActivity> main = openHome("¥450.00");
		assertEquals(4, visibleGifs(main.get()));
		main.get().findViewById(R.id.gif1).performClick();
		HongbaoDonghuaActivity packet = await(HongbaoDonghuaActivity.class);
		assertEquals("新人返利红包", text(packet, R.id.text_hongbao_type));
		// Advances the main looper's clock five seconds so the packet screen's delayed posts have
		// run before its button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		packet.findViewById(R.id.login_btn_next_step).performClick();
		assertTrue(packet.isFinishing());
		assertEquals(3, visibleGifs(main.get()));

		main.get().findViewById(R.id.main_directional_pager).findViewById(R.id.main_layout).performClick();
		AccountDetailActivity detail = await(AccountDetailActivity.class);
		assertEquals("老街牛肉面", text(detail, R.id.detail_shop_name));
		assertEquals("未还款", text(detail, R.id.detail_account_status));

		Members.registered(server, "13500000002");
		main = openHome("¥0.00");
		((ViewGroup) main.get().findViewById(R.id.main_directional_pager)).getChildAt(0).performClick();
		Intent register = nextStarted(RegisterActivity.class);
		assertEquals("CHECK_SCHOOL", register.getStringExtra("STEP_NAME"));
	}

	@Test
	public void a6BillsByMonthDetailAndAllBills() throws Exception {
		Members m = member("13500000003", 11);
		MainActivity main = openHome("¥360.00").get();
		// the newest bill repaid: it is listed last, under the one 已完成还款的账单 heading
		String newest = m.post("/app/trade/bill").getJSONArray("list").getJSONObject(0).getString("id");
		// The repayment call returns a charge as a JSON string; only its id is posted to the
		// webhook, which settles that charge before the list is opened.
		String charge = new JSONObject(m.post("/app/trade/repayment", "ids", newest, "paySort", "ALIPAY").getString("charge")).getString("id");
		m.post("/stub/pingpp/webhook", "chargeId", charge);
		homeRow(main, R.id.main_this_month).performClick();
		AccountListActivity list = await(AccountListActivity.class);
		ListView rows = list.findViewById(R.id.account_list);
		waitFor("this month's bills", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 11);
		assertEquals("110.50", text(list, R.id.account_pay_total));
		for (int i = 0; i < 11; i++) {
			View heading = rows.getAdapter().getView(i, null, rows).findViewById(R.id.finishLL);
			// Exactly one row, the last (index 10), shows the finished heading, since the repaid
			// newest bill sorts after the ten unpaid ones.
			assertEquals("heading at " + i, i == 10, heading.getVisibility() == View.VISIBLE);
		}
		settle();
		rows.getChildAt(0).findViewById(R.id.detail_click_area).performClick();
		AccountDetailActivity detail = await(AccountDetailActivity.class);
		assertEquals("8.50", text(detail, R.id.detail_total_repay));

		homeRow(main, R.id.main_last_month).performClick();
		// Built through a controller instead of await so the test can pause and resume it below
		// and check the count after the reload.
		ActivityController<AccountListActivity> last = Robolectric.buildActivity(AccountListActivity.class,
				nextStarted(AccountListActivity.class)).setup();
		ListView empty = last.get().findViewById(R.id.account_list);
		waitFor("last month's empty list", () -> empty.getAdapter() != null);
		last.pause().resume();
		assertEquals(1, empty.getAdapter().getCount());
		last.get().findViewById(R.id.button_pay).performClick();
		// With no bill selected, tapping pay raises a dialog instead of starting the repay screen.
		assertEquals("至少选择一个订单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		main.findViewById(R.id.left_click_area).performClick();
		AccountListTotalActivity all = await(AccountListTotalActivity.class);
		StickyListHeadersListView bills = all.findViewById(R.id.bill_list);
		// Bills are paged ten at a time: scrolling to row 9 reaches the end of the first page and
		// loads the eleventh bill.
		waitFor("the first page of bills", () -> bills.getAdapter().getCount() == 10);
		bills.setSelection(9);
		waitFor("the next page of bills", () -> bills.getAdapter().getCount() == 11);
		// row 10 takes the card that showed the repaid newest bill: its day count shows again
		bills.getAdapter().getView(0, null, bills);
		assertEquals(View.VISIBLE, bills.getAdapter().getView(10, null, bills).findViewById(R.id.account_day).getVisibility());

		// 21 bills: the third page comes when the end of the second is reached, not before
		member("13500000006", 21);
		openHome("¥260.00").get().findViewById(R.id.left_click_area).performClick();
		AccountListTotalActivity many = await(AccountListTotalActivity.class);
		StickyListHeadersListView manyBills = many.findViewById(R.id.bill_list);
		waitFor("the first page", () -> manyBills.getAdapter().getCount() == 10);
		manyBills.setSelection(9);
		waitFor("the second page", () -> manyBills.getAdapter().getCount() == 20);
		settle();
		// Waits until no thread whose class name starts with NetTaskManager's runs (startsWith
		// also matches its nested classes), so a premature third-page request would have already
		// landed before the count is checked.
		waitFor("no request running", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(NetTaskManager.class.getName())));
		settle();
		assertEquals(20, manyBills.getAdapter().getCount());
		manyBills.setSelection(19);
		waitFor("the third page", () -> manyBills.getAdapter().getCount() == 21);
	}

	@Test
	public void a7RepayFromTheListPaidRestoresTheLimit() throws Exception {
		Members m = member("13500000004", 2);
		ActivityController<MainActivity> main = openHome("¥450.00");
		homeRow(main.get(), R.id.main_this_month).performClick();
		AccountListActivity list = await(AccountListActivity.class);
		waitFor("the bills", () -> ((ListView) list.findViewById(R.id.account_list)).getAdapter() != null);
		list.findViewById(R.id.select_all_layout).performClick();
		list.findViewById(R.id.button_pay).performClick();
		RepayAccountActivity repay = await(RepayAccountActivity.class);
		waitFor("the repayment summary", () -> text(repay, R.id.repay_account_after).equals("42.50"));
		assertEquals("2笔", text(repay, R.id.repay_account_number));
		pay(m, repay, true);
		assertEquals("7.50", text(await(RepaySuccessActivity.class), R.id.discount_test));
		// Pausing and resuming reloads the home tab; with both bills repaid the limit returns to
		// the full ¥500.00.
		main.pause().resume();
		waitFor("the limit restored", () -> text(main.get(), R.id.main_money_text).equals("¥500.00"));
		// the cards' pager, filled again, lays out the page shown and one on each side: three pages
		ViewPager cards = main.get().findViewById(R.id.main_directional_pager);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, cards.getChildCount());
	}

	@Test
	public void repayFromTheDetailUnpaidFailsThenPaidSucceeds() throws Exception {
		Members m = member("13500000005", 1);
		openHome("¥480.00").get().findViewById(R.id.main_directional_pager).findViewById(R.id.main_layout).performClick();
		waitFor("the bill", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Held as a controller so the loop can pause it while the repay screen runs and resume it
		// after a failure.
		ActivityController<AccountDetailActivity> detail = Robolectric.buildActivity(AccountDetailActivity.class,
				nextStarted(AccountDetailActivity.class)).setup();
		// The first pass pays nothing and backs out through the failure screen; the second settles
		// the charge, which ends in success and finishes the detail screen.
		for (boolean paid : new boolean[] {false, true}) {
			detail.get().findViewById(R.id.login_btn_next_step).performClick();
			detail.pause();
			RepayAccountActivity repay = await(RepayAccountActivity.class);
			pay(m, repay, paid);
			if (!paid) {
				open(PayFailedActivity.class).findViewById(R.id.login_btn_next_step).performClick();
				repay.findViewById(R.id.click_back).performClick();
				detail.resume();
			}
		}
		await(RepaySuccessActivity.class);
		assertTrue(detail.get().isFinishing());
	}

	/** A member with an account and bills at shop 101: 20.00, 30.00, then 10.00 each, the newest first in lists. */
	private static Members member(String phone, int bills) throws Exception {
		Members m = Members.withAccount(server, phone);
		for (int i = 0; i < bills; i++) {
			// Amounts by index: 0 gives 20.00, 1 gives 30.00, every later bill 10.00, each at shop
			// 101 without discount or red packet.
			m.post("/app/trade/pay", "shopId", "101", "money", i == 0 ? "20.00" : i == 1 ? "30.00" : "10.00",
					"withoutDiscountMomey", "0", "payPassword", Members.PAY_PASSWORD, "redPacketId", "");
		}
		return m;
	}

	private static ActivityController<MainActivity> openHome(String limit) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The comparison is written as limit.equals(...) so a still-missing view, for which text
		// returns null, just keeps the wait going.
		waitFor("the home tab", () -> limit.equals(text(main.get(), R.id.main_money_text))
				&& ((ViewPager) main.get().findViewById(R.id.main_directional_pager)).getAdapter() != null);
		settle();
		return main;
	}

	/** The user taps repay on the repay screen; the payment screen answers; paid: the provider settles the charge first. */
	private static void pay(Members m, RepayAccountActivity repay, boolean paid) throws Exception {
		repay.findViewById(R.id.login_btn_next_step).performClick();
		// Only peeks here, so nextStarted below can consume the intent and assert it targets
		// PaymentActivity.
		waitFor("the payment screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent charge = nextStarted(PaymentActivity.class);
		// Running the payment activity with the app's charge intent yields the result code and
		// intent it sets, which stand as the unpaid answer.
		ShadowActivity provider = shadowOf(Robolectric.buildActivity(PaymentActivity.class, charge).setup().get());
		Intent answer = provider.getResultIntent();
		if (paid) {
			String id = new JSONObject(charge.getStringExtra("charge")).getString("id");
			m.post("/stub/pingpp/webhook", "chargeId", id);
			// On the paid path the charge is settled on the server first, and then the answer is
			// replaced with pay_result success so the repay screen sees a finished payment.
			answer = new Intent().putExtra("pay_result", "success");
		}
		// Delivers the result to the repay screen as if the payment activity had returned to it,
		// using the original charge intent as the request.
		shadowOf(repay).receiveResult(charge, provider.getResultCode(), answer);
	}

	private static <T extends Activity> T await(Class<T> cls) {
		// Waits up to the 15-second limit of waitFor for any started activity; open then asserts
		// it is cls and sets it up.
		waitFor(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		T activity = open(cls);
		settle();
		return activity;
	}

	/** Lets layout and the frames due run. */
	private static void settle() {
		// Runs what the main looper has due within the next 100 ms of its clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The user scrolls the home list down to the month tiles. */
	private static View homeRow(Activity main, int id) {
		View v = main.findViewById(R.id.main_money_text);
		// Climbs from the limit text to the home ListView that holds it, assuming one is an
		// ancestor.
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		((ListView) v).setSelection(2);
		settle();
		return main.findViewById(id);
	}

	private static int visibleGifs(Activity a) {
		int n = 0;
		// Counts how many of the five red-packet views are visible: a5 expects 4, then 3 once a
		// packet has been opened.
		for (int id : new int[] {R.id.gif1, R.id.gif2, R.id.gif3, R.id.gif4, R.id.gif5}) {
			n += a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}
}
