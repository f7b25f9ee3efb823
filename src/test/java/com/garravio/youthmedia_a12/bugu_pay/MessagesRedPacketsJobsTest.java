package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListTotalActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.HongbaoDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MessageCenterActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MessageListActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MyHongBaoActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.ShopDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.JPushRecevier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** A10 messages and push notifications, A11 my red packets and the rebate history. */
public class MessagesRedPacketsJobsTest extends AppTestBase {
	private Members m;
	private MainActivity main;
	private String orderId, keptPacketId;

	/**
	 * A member who opened the four new-member red packets (two go to the rebate balance), paid
	 * bills at shop 102 (the first with that shop's packet), then opened the app.
	 */
	private void launch(String phone, int bills) throws Exception {
		m = Members.withAccount(server, phone);
		JSONArray gifts = m.post("/app/index").getJSONArray("redPacketList");
		String shopPacket = "";
		for (int i = 0; i < gifts.length(); i++) {
			JSONObject p = gifts.getJSONObject(i);
			m.post("/app/marketing/redPacket/openRedPacket", "id", p.getString("id"));
			if (p.getString("name").equals("青柠奶茶铺红包")) shopPacket = p.getString("id");
			if (p.getString("name").equals("新人专享红包")) keptPacketId = p.getString("id");
		}
		for (int i = 0; i < bills; i++) {
			orderId = m.post("/app/trade/pay", "shopId", "102", "money", "20.00", "withoutDiscountMomey", "0",
					"payPassword", Members.PAY_PASSWORD, "redPacketId", i == 0 ? shopPacket : "")
					.getJSONObject("order").getString("id");
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Whatever the launcher itself started is not under test here.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
	}

	/** Taps the bell on the home tab and opens the message centre with its first page. */
	private ActivityController<MessageCenterActivity> messageCentre(int rows) {
		main.getSupportFragmentManager().findFragmentByTag("MainPageFragment").getView()
				.findViewById(R.id.user_center_ring).performClick();
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class,
				nextStarted(MessageCenterActivity.class)).setup();
		ListView list = c.get().findViewById(R.id.content_list);
		waitFor("the messages", () -> list.getAdapter().getCount() == rows);
		return c;
	}

	/** Taps the row's system or offer summary and opens the list it starts. */
	private ActivityController<MessageListActivity> messageList(ListView centre, int row, String type, int rows) {
		tap(centre, row, R.id.click_layout);
		Intent intent = nextStarted(MessageListActivity.class);
		assertEquals(type, intent.getStringExtra("TYPE"));
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
		ListView list = c.get().findViewById(R.id.content_list);
		waitFor("the " + type + " list", () -> list.getAdapter().getCount() == rows);
		return c;
	}

	private static void tap(ListView list, int row, int id) {
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	/** The texts of each row the list shows, one string a row. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + "|";
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** The next activity the app starts, once a reply has come. */
	private static Intent started(Class<? extends Activity> cls) {
		waitFor(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStarted(cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void push(String extra) {
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "金布谷");
		if (extra != null) intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		new JPushRecevier().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	@Test
	public void a10_messageCentrePagedWithSystemAndOfferLists() throws Exception {
		launch("13200000001", 7);
		ActivityController<MessageCenterActivity> centre = messageCentre(12);
		ListView list = centre.get().findViewById(R.id.content_list);
		// The user scrolls to the bottom: the 11th message comes as page 1.
		list.setSelection(11);
		waitFor("page 1", () -> list.getAdapter().getCount() == 13);
		List<String> rows = rows(list);
		assertTrue(rows.get(0), rows.get(0).contains("系统消息|点击查看本月消费明细。"));
		assertTrue(rows.get(1), rows.get(1).contains("优惠信息|新注册用户可领取新人红包。"));
		assertTrue(rows.get(2), rows.get(2).contains("消费成功|您在青柠奶茶铺消费20.00元，账单20.00元"));
		assertTrue(rows.get(11), rows.get(11).contains("红包到账|"));
		assertTrue(rows.get(12), rows.get(12).contains("红包到账|您领取了"));

		ActivityController<MessageListActivity> system = messageList(list, 0, "systemMessage", 3);
		assertEquals("系统消息", text(system.get(), R.id.uaer_center_title));
		assertTrue(rows(system.get().findViewById(R.id.content_list)).get(2).contains("服务升级通知|"));
		// Back from the list to the centre, which loads again.
		centre.pause().stop();
		system.get().findViewById(R.id.title_left_click).performClick();
		assertTrue(system.get().isFinishing());
		centre.restart().resume();
		waitFor("the messages again", () -> list.getAdapter().getCount() >= 12);
		assertTrue(rows(list).get(2).contains("消费成功|"));

		// a second message centre on top builds rows of its own; the first one's offer row, tapped, hides its own red point
		waitFor("the first centre's requests answered", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(NetTaskManager.class.getName())));
		// and their replies handled, before the next centre's reply takes the same cache key
		shadowOf(Looper.getMainLooper()).idle();
		messageCentre(12);
		ActivityController<MessageListActivity> offers = messageList(list, 1, "favorableMessage", 3);
		assertEquals("优惠消息", text(offers.get(), R.id.uaer_center_title));
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.red_point).getVisibility());
	}

	@Test
	public void messageKeysAndPushesOpenWhatTheKeyNames() throws Exception {
		launch("13200000002", 1);
		ListView centre = messageCentre(7).get().findViewById(R.id.content_list);
		assertTrue(rows(centre).get(2).contains("消费成功"));
		tap(centre, 2, R.id.click_layout);
		started(AccountDetailActivity.class);
		assertEquals(orderId, ((AccountInfo) MemoryCache.getInstance().getData("CALL_DETAIL_TAG")).getID());

		// The system messages: this month's bills, last month's, all bills.
		ListView system = messageList(centre, 0, "systemMessage", 3).get().findViewById(R.id.content_list);
		tap(system, 0, R.id.detail_click_area);
		assertEquals("THIS_MONTH", nextStarted(AccountListActivity.class).getStringExtra("TYPE"));
		tap(system, 1, R.id.detail_click_area);
		assertEquals("LAST_MONTH", nextStarted(AccountListActivity.class).getStringExtra("TYPE"));
		tap(system, 2, R.id.detail_click_area);
		nextStarted(AccountListTotalActivity.class);

		// The offers: a web page, my red packets, a shop.
		ListView offers = messageList(centre, 1, "favorableMessage", 3).get().findViewById(R.id.content_list);
		tap(offers, 0, R.id.detail_click_area);
		assertEquals(SysComfirm.urlBase + "app/marketing/marketingActivity/marketingActivityPage?id=a3",
				nextStarted(WebActivity.class).getStringExtra("URL_PASS"));
		tap(offers, 1, R.id.detail_click_area);
		nextStarted(MyHongBaoActivity.class);
		tap(offers, 2, R.id.detail_click_area);
		ActivityController<ShopDetailActivity> shop = Robolectric.buildActivity(ShopDetailActivity.class,
				started(ShopDetailActivity.class)).setup();
		assertEquals("老街牛肉面", text(shop.get(), R.id.pay_shop_name));
		assertEquals("8.5", text(shop.get(), R.id.king_cukoo));
		// rebuilt (as after a rotation) without its shop, the call button does nothing
		shop.recreate();
		shop.get().findViewById(R.id.btn_call).performClick();

		// Pushes tapped with the app in front.
		push("{\"key\":\"orderOfLastMonth\"}");
		assertEquals("LAST_MONTH", nextStarted(AccountListActivity.class).getStringExtra("TYPE"));
		push(null);
		nextStarted(MainActivity.class);
		// With no screen open, the app starts afresh under the order's detail.
		shop.pause();
		push(null);
		nextStarted(MainActivity.class);
		push("{\"key\":\"orderDetail_" + orderId + "\"}");
		nextStarted(MainActivity.class);
		assertTrue(main.isFinishing());
		started(AccountDetailActivity.class);
		assertEquals(orderId, ((AccountInfo) MemoryCache.getInstance().getData("CALL_DETAIL_TAG")).getID());
	}

	@Test
	public void a11_myRedPacketsAndRebateHistory() throws Exception {
		launch("13200000003", 1);
		main.findViewById(R.id.click_003).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").getView()
				.findViewById(R.id.big_icon_001).performClick();
		ListView packets = Robolectric.buildActivity(MyHongBaoActivity.class, nextStarted(MyHongBaoActivity.class))
				.setup().get().findViewById(R.id.hongbao_list);
		waitFor("my red packets", () -> packets.getAdapter() != null);
		List<String> rows = rows(packets);
		assertEquals(rows.toString(), 5, rows.size());
		assertTrue(rows.get(1), rows.get(1).contains("¥ 6.00"));
		assertTrue(rows.get(2), rows.get(2).contains("新人专享红包") && rows.get(2).contains("￥ 3.00"));
		assertTrue(rows.get(3), rows.get(3).contains("已使用"));
		assertTrue(rows.get(4), rows.get(4).contains("青柠奶茶铺红包"));

		// The rebate packet opens its history: the new-member rebate and the daily bonus.
		packets.getAdapter().getView(1, null, packets).performClick();
		HongbaoDetailActivity history = Robolectric.buildActivity(HongbaoDetailActivity.class,
				nextStarted(HongbaoDetailActivity.class)).setup().get();
		ListView list = history.findViewById(R.id.hongbao_list);
		waitFor("the rebate history", () -> list.getAdapter().getCount() == 4);
		rows = rows(list);
		assertTrue(rows.get(0), rows.get(0).contains("2个") && rows.get(0).contains("6.00元"));
		assertTrue(rows.get(2), rows.get(2).contains("每日红包") && rows.get(2).contains("1.00元"));
		assertTrue(rows.get(3), rows.get(3).contains("新人返利红包") && rows.get(3).contains("5.00元"));

		// Past its last day, the kept packet is listed as expired (opened from a red packet message).
		m.post("/stub/redPacket/expire", "id", keptPacketId);
		push("{\"key\":\"myRedPackets\"}");
		ListView again = Robolectric.buildActivity(MyHongBaoActivity.class, nextStarted(MyHongBaoActivity.class))
				.setup().get().findViewById(R.id.hongbao_list);
		waitFor("my red packets again", () -> again.getAdapter() != null);
		rows = rows(again);
		assertEquals(rows.toString(), 6, rows.size());
		assertTrue(rows.get(2), rows.get(2).contains("已过期"));
		assertTrue(rows.get(3), rows.get(3).contains("新人专享红包"));
		assertTrue(rows.get(4), rows.get(4).contains("已使用"));
	}
}
