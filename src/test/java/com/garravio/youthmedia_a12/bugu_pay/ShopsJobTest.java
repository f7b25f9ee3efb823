package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.Utils.UIParamChanger;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.ShopShowListActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A9: the shops tab, from the launcher, with the location stand-in placing the phone at 四明商学院 (s6). */
public class ShopsJobTest extends AppTestBase {
	private MainActivity main;
	private View tab;

	@Before
	public void placePhone() {
		place("29.8780", "121.6200");
	}

	private static void place(String lat, String lng) {
		System.setProperty("stub.location.lat", lat);
		System.setProperty("stub.location.lng", lng);
		// The location singleton outlives tests: start it afresh, as a log-out does, so no
		// earlier test's fix, school or 30-s timer reaches this one.
		MyLocationManager.getManager().stopLocation();
		MyLocationManager.getManager().clean();
		MyLocationManager.getManager().init(RuntimeEnvironment.getApplication());
		// Its 30-s nearby lookup runs on a Timer thread and would race the school chosen below;
		// stop it as choosing a school does. The tab asks for the nearby school itself.
		MyLocationManager.getManager().setSchoolId(MyLocationManager.getManager().getSchoolId());
	}

	@After
	public void unplacePhone() {
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
	}

	@Test
	public void shopsTab() throws Exception {
		openShopsTab("13300000001");
		// the big and small category tiles, the ticker and the banners of the school
		assertEquals("美食", text(tab, R.id.big_type_text_000));
		assertEquals("快餐", text(tab, R.id.label_00));
		settle("the notice ticker", () -> texts(tab).contains("按时还款，信用更好"));
		settle("one banner", () -> ((ViewGroup) tab.findViewById(R.id.scroll_linear_layout_dot)).getChildCount() == 1);

		// the thin divider under the tiles keeps its side margins
		assertTrue(rows(mainList()).get(1).getPaddingLeft() > 0);
		// a recommended shop opens its detail page
		View card = row(mainList(), "甜心奶茶");
		card.findViewById(R.id.shop_click_card).performClick();
		assertTrue(nextStarted(WebActivity.class).getStringExtra("URL_PASS").contains("/app/shop/shopDetail?id=112&"));

		// the search box: history, suggestions while typing, the results page on the search key
		EditText search = (EditText) tab.findViewById(R.id.search_edit);
		search.requestFocus();
		ListView suggestions = (ListView) tab.findViewById(R.id.searrch_content_list);
		settle("the search history", () -> suggestions.getAdapter() != null && texts(suggestions).contains("历史搜索"));
		search.setText("四明快餐2");
		settle("suggestions", () -> texts(suggestions).contains("搜索建议") && rows(suggestions).size() == 11);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShopShowListActivity found = open(ShopShowListActivity.class);
		settle("the results", () -> names(found).size() == 10);
		assertEquals("历史搜索", labels(suggestions).get(0));
		assertTrue(labels(suggestions).contains("四明快餐2"));
		found.findViewById(R.id.click_back).performClick();
		search.clearFocus();

		// a category tile and the nearby button open the result list
		tab.findViewById(R.id.shop_big_type_001).performClick();
		ShopShowListActivity list = open(ShopShowListActivity.class);
		assertEquals("美食", text(list.getWindow().getDecorView(), R.id.left_search_text));
		settle("the first page of 美食", () -> names(list).size() == 30);
		list.findViewById(R.id.click_back).performClick();
		tab.findViewById(R.id.sorround_click).performClick();
		ShopShowListActivity nearby = open(ShopShowListActivity.class);
		settle("the shops nearby", () -> names(nearby).size() == 30 && names(nearby).get(0).equals("四明快餐16"));
		nearby.findViewById(R.id.click_back).performClick();

		// another school from the tree (city, then school) shows its shops
		TextView school = (TextView) tab.findViewById(R.id.school_select_text);
		View selector = tab.findViewById(R.id.layout_school_selector);
		settle("the school tree", () -> {
			if (selector.getVisibility() != View.VISIBLE) {
				school.performClick();
			}
			return selector.getVisibility() == View.VISIBLE;
		});
		tap((ListView) tab.findViewById(R.id.school_left_list), "宁波市");
		tap((ListView) tab.findViewById(R.id.school_right_list), "甬江海洋学院");
		assertEquals("甬江海洋学院", school.getText().toString());
		settle("the shops of 甬江海洋学院", () -> texts(mainList()).contains("海风小馆") && !texts(mainList()).contains("甜心奶茶"));

		// 钱塘理工学院 has two banners: the pages on either side of the one shown are two views
		school.performClick();
		settle("the school tree again", () -> selector.getVisibility() == View.VISIBLE);
		tap((ListView) tab.findViewById(R.id.school_left_list), "杭州市");
		tap((ListView) tab.findViewById(R.id.school_right_list), "钱塘理工学院");
		settle("two banners", () -> {
			ViewGroup dots = (ViewGroup) tab.findViewById(R.id.scroll_linear_layout_dot);
			return dots.getChildCount() == 2 && ((ViewGroup) ((View) dots.getParent()).findViewById(R.id.viewpager)).getChildCount() >= 3;
		});
	}

	@Test
	public void noSchoolNearAsksToChooseOne() throws Exception {
		place("39.9042", "116.4074");
		Members.withAccount(server, "13300000003");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.click_002).performClick();
		tab = main.getSupportFragmentManager().findFragmentByTag("ShopListFragrment").getView();
		settle("the prompt to choose a school", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "定位学校失败，请手动选择".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals("点击选择学校", text(tab, R.id.school_select_text));
	}

	@Test
	public void resultList() throws Exception {
		openShopsTab("13300000002");
		// keyword results keep the keyword when sorted
		EditText search = (EditText) tab.findViewById(R.id.search_edit);
		search.requestFocus();
		search.setText("四明快餐1");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShopShowListActivity found = open(ShopShowListActivity.class);
		settle("the results", () -> names(found).size() == 10 && names(found).get(0).equals("四明快餐19"));
		sort(found, "热门商家");
		settle("the results by sales", () -> names(found).size() == 10 && names(found).get(0).equals("四明快餐10"));
		found.findViewById(R.id.click_back).performClick();
		search.clearFocus();

		// a sort chosen while the first page has not come (the network failed) searches all the same
		SysComfirm.urlBase = "http://127.0.0.1:1/";
		tab.findViewById(R.id.shop_big_type_001).performClick();
		ShopShowListActivity failed = open(ShopShowListActivity.class);
		pointAppAtServer();
		sort(failed, "热门商家");
		settle("the results by sales", () -> names(failed).size() == 30 && names(failed).get(0).equals("四明快餐01"));
		failed.findViewById(R.id.click_back).performClick();

		// a category: next page, the four sort orders, the filter
		tab.findViewById(R.id.shop_big_type_001).performClick();
		ShopShowListActivity list = open(ShopShowListActivity.class);
		settle("the first page", () -> names(list).size() == 30 && names(list).get(0).equals("甜心奶茶"));
		pullUp(list);
		settle("the next page", () -> names(list).size() == 32 && names(list).get(31).equals("四明快餐01"));
		pullUp(list);
		settle("the answer to a pull past the last page", () -> ((View) shopList(list).getParent()).getScrollY() == 0);
		assertEquals(32, names(list).size());
		String[][] orders = {{"热门商家", "四明快餐01"}, {"离我最近", "四明快餐16"}, {"折扣最低", "四明快餐31"}, {"智能排序", "甜心奶茶"}};
		for (String[] order : orders) {
			sort(list, order[0]);
			settle(order[0], () -> names(list).size() == 30 && names(list).get(0).equals(order[1]));
			assertEquals(order[0], text(list.getWindow().getDecorView(), R.id.right_search_text));
		}
		list.findViewById(R.id.classfiy_select_click).performClick();
		ListView right = (ListView) list.findViewById(R.id.right_click_list);
		assertEquals("[全部, 快餐简餐, 奶茶饮品, 水果生鲜]", labels(right).toString());
		tap(right, "奶茶饮品");
		settle("the shops of 奶茶饮品", () -> names(list).size() == 1 && names(list).get(0).equals("甜心奶茶"));
		assertEquals("美食-奶茶饮品", text(list.getWindow().getDecorView(), R.id.left_search_text));

		// the size changer, as the search field widens: two views at once, each on its own time, to its end size
		View a = new View(main), b = new View(main);
		a.setLayoutParams(new LinearLayout.LayoutParams(300, 30));
		b.setLayoutParams(new LinearLayout.LayoutParams(50, 20));
		UIParamChanger.getInstance().clear();
		UIParamChanger.getInstance().AddPara(a, 100, 199, 30, 30, 500);
		UIParamChanger.getInstance().AddPara(b, 50, 80, 20, 20, 200);
		UIParamChanger.getInstance().start();
		settle("both sizes", () -> a.getLayoutParams().width == 199 && b.getLayoutParams().width == 80);
	}

	/** A member opens the app and the shops tab; the location fix gives the nearby school. */
	private void openShopsTab(String phone) throws Exception {
		Members.withAccount(server, phone);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.click_002).performClick();
		tab = main.getSupportFragmentManager().findFragmentByTag("ShopListFragrment").getView();
		settle("the nearby school and its shops", () -> "四明商学院".equals(text(tab, R.id.school_select_text))
				&& texts(mainList()).contains("甜心奶茶") && texts(mainList()).contains("四明快餐31")
				&& !texts(mainList()).contains("老街牛肉面"));
	}

	/** waitFor, with the main looper's clock running on so animations end. */
	private static void settle(String what, BooleanSupplier cond) {
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return cond.getAsBoolean();
		});
	}

	private ListView mainList() {
		return (ListView) ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.main_list_content)).getChildAt(0)).getChildAt(1);
	}

	private static ListView shopList(Activity a) {
		return (ListView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.main_list_content)).getChildAt(0)).getChildAt(1);
	}

	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	private static View row(ListView list, String text) {
		for (View row : rows(list)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	private static void tap(ListView list, String label) {
		List<String> labels = labels(list);
		int i = labels.indexOf(label);
		assertTrue(label + " in " + labels, i >= 0);
		list.performItemClick(rows(list).get(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<>();
		for (View row : rows(list)) {
			labels.add(texts(row).split("\\|")[0]);
		}
		return labels;
	}

	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<>();
		ListView list = shopList(a);
		// the rows share ten card views, so each is read as it is bound
		for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.shop_name));
		}
		return names;
	}

	private static void sort(Activity a, String order) {
		a.findViewById(R.id.smart_select_click).performClick();
		tap((ListView) a.findViewById(R.id.smart_search_list), order);
	}

	/** The user scrolls to the end of the list and drags it up. */
	private static void pullUp(Activity a) {
		ListView list = shopList(a);
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		int[] ys = {400, 380, 100, 100};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
		assertTrue("pulled", pull.getScrollY() > 0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every text shown in the view and below it, joined by "|". */
	private static String texts(View view) {
		if (view instanceof ListView) {
			StringBuilder all = new StringBuilder();
			for (View row : rows((ListView) view)) {
				all.append(texts(row)).append('|');
			}
			return all.toString();
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
