/*
 * Robolectric tests that exercise the shared core library through its real classes. They cover the
 * activity stack, preferences, memory and file caches, the net task managers and HTTP client, the
 * data monitor, step manager and heartbeat, and the image loader. The rest covers the UI helpers,
 * the logs, the reflection mappers, scaling, AES decryption, sound and the grid view. Asynchronous
 * work is awaited with waitFor, which polls a condition while draining the main looper, so handler
 * messages and posted runnables run on the test thread. HTTP tests use a local HttpServer started
 * by serve and stopped after each test, and task builds a fake NetRequestTask whose phases are
 * logged.
 */
package com.example.youthmedia_a12.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.youthmedia_a12.core.cache.CacheDataHolderAbstract;
import com.example.youthmedia_a12.core.cache.FileCache;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataMonitor;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.iinterface.Step;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.net.NetTaskManagerFIFO;
import com.example.youthmedia_a12.core.net.TaskInfoUtil;
import com.example.youthmedia_a12.core.step.IStepManager;
import com.example.youthmedia_a12.core.tools.AES;
import com.example.youthmedia_a12.core.tools.CommTools;
import com.example.youthmedia_a12.core.tools.FrameRect;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.NotifyManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoaderManger;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.TextRect;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppMonitor;
import com.example.youthmedia_a12.core.tools.appmonitor.EventLog;
import com.example.youthmedia_a12.core.tools.gridcontrol.GridDataView;
import com.example.youthmedia_a12.core.tools.update.UpdateManager;
import com.example.youthmedia_a12.core.tools.utils.FileUtils;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ScreenUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;
import com.garravio.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** One test per library job (L1–L9 of the jobs list), through the library's own classes. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
	/**
	 * Set by serve and stopped in stopServer after every test that started it.
	 */
	private HttpServer http;
	/**
	 * Counts requests to /img.png so L7 can tell cache hits from downloads.
	 */
	private final AtomicInteger imageHits = new AtomicInteger();

	@After
	public void stopServer() {
		if (http != null) {
			http.stop(0);
		}
	}

	@Test
	public void L1_appManagerKeepsTheStackAndTheForegroundScreen() {
		AppManager am = AppManager.getAppManager();
		Activity a = activity(), b = activity(), neverAdded = activity();
		am.addActivity(a);
		am.addActivity(b);
		am.setCurrentActivity(b);
		assertSame(b, am.getCurrentActivity());
		// finishActivity is expected to accept null, and an activity that was never added,
		// finishing the latter anyway.
		am.finishActivity(null);
		am.finishActivity(neverAdded);
		assertTrue(neverAdded.isFinishing());
		// Finishing the foreground activity also clears the current activity.
		am.finishActivity(b);
		assertTrue(b.isFinishing());
		assertNull(am.getCurrentActivity());
		assertFalse(a.isFinishing());
		am.setCurrentActivity(a);
		// finishAllActivity finishes every stacked activity and clears the current one as well.
		am.finishAllActivity();
		assertTrue(a.isFinishing());
		assertNull(am.getCurrentActivity());
	}

	@Test
	public void L2_preferencesKeepSmallSettings() {
		Context c = ctx();
		// A missing key reads as null without a default and as the given default with one.
		assertNull(PreferencesUtils.getString(c, "L2"));
		assertEquals("", PreferencesUtils.getString(c, "L2", ""));
		PreferencesUtils.putString(c, "L2", "{\"phone\":\"1\"}");
		PreferencesUtils.putInt(c, "L2_STEPS", 2);
		PreferencesUtils.putBoolean(c, "L2_FIRST", true);
		assertEquals("{\"phone\":\"1\"}", PreferencesUtils.getString(c, "L2"));
		assertEquals(2, PreferencesUtils.getInt(c, "L2_STEPS", -1));
		// Read directly from SharedPreferences under PREFERENCE_NAME, to show that putBoolean
		// writes to that file.
		assertTrue(c.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, 0).getBoolean("L2_FIRST", false));
	}

	@Test
	public void L3_memoryCacheHandsOverAndFileCacheOutlivesARestart() throws Exception {
		// A value saved on another thread must be readable on this one after join.
		Thread worker = new Thread(() -> MemoryCache.getInstance().saveData("L3", "from worker"));
		worker.start();
		worker.join();
		// Saving null is refused with SAVE_FAILE_OBJECT_NULL and keeps the earlier value.
		assertEquals(CacheDataHolderAbstract.SAVE_FAILE_OBJECT_NULL, MemoryCache.getInstance().saveData("L3", null));
		assertEquals("from worker", MemoryCache.getInstance().getData("L3"));
		MemoryCache.getInstance().remove("L3");
		assertNull(MemoryCache.getInstance().getData("L3"));
		// All four writers wait on this latch, so their 40,000 saves overlap.
		CountDownLatch go = new CountDownLatch(1);
		List<Thread> writers = new ArrayList<>();
		for (int t = 0; t < 4; t++) {
			String prefix = "L3-" + t + "-";
			writers.add(new Thread(() -> {
				try {
					go.await();
				} catch (InterruptedException e) {
					return;
				}
				for (int i = 0; i < 10000; i++) {
					MemoryCache.getInstance().saveData(prefix + i, i);
				}
			}));
			writers.get(t).start();
		}
		go.countDown();
		// Each key is removed once its writer has ended. Every key that is not found adds to lost,
		// so 0 means no save was dropped under concurrent writes.
		int lost = 0;
		for (int t = 0; t < 4; t++) {
			writers.get(t).join();
			for (int i = 0; i < 10000; i++) {
				lost += MemoryCache.getInstance().remove("L3-" + t + "-" + i); // 1 when absent
			}
		}
		assertEquals("saves lost by threads at once", 0, lost);

		// Clearing FileCache's singleton makes get build a new instance; doing it again before the
		// read means the value must come back from disk.
		ReflectionHelpers.setStaticField(FileCache.class, "fileCache", null);
		FileCache.get(ctx()).put("NET_GET_BIG_SHOP_SET_SUCCESS", "[{\"id\":\"1\"}]");
		assertNull(FileCache.get(ctx()).getAsString("absent"));
		ReflectionHelpers.setStaticField(FileCache.class, "fileCache", null); // a new process
		assertEquals("[{\"id\":\"1\"}]", FileCache.get(ctx()).getAsString("NET_GET_BIG_SHOP_SET_SUCCESS"));
	}

	@Test
	public void L4_netTaskAnswersAHandlerOrACallbackOffTheUiThread() throws Exception {
		List<String> log = new CopyOnWriteArrayList<>();
		List<String> got = new CopyOnWriteArrayList<>();
		// The handler on the main looper records the message what together with the cached reply,
		// so one entry shows that both the message and the data arrived.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what + " " + MemoryCache.getInstance().getData("L4")));
		NetTaskManager manager = new NetTaskManager(ctx(), handler, 7, "L4");
		manager.setTask(task(log, "a", null, null));
		assertEquals(NetTaskManager.START_REQUEST_SUCCESS, manager.DoNetRequest());
		// Waits for the message and all three task phases: before, request and after must run in
		// that order, with the request off the main thread.
		waitFor("handler", () -> got.size() == 1 && log.size() == 3);
		assertEquals("7 reply to L4", got.get(0));
		assertEquals(Arrays.asList("a before", "a request off UI", "a after"), log);

		String[] answer = {null};
		CallBackTaskManager callBack = new CallBackTaskManager(ctx(), task(log, "b", null, null), "L4cb");
		// CallBackTaskManager passes the reply to the callback instead of a handler, and nothing
		// is expected to remain in MemoryCache under its tag.
		callBack.setOnRequsetCallBack(response -> answer[0] = response);
		callBack.DoNetRequest();
		waitFor("callback", () -> answer[0] != null);
		assertEquals("reply to L4cb", answer[0]);
		assertNull(MemoryCache.getInstance().getData("L4cb"));

		// With no active network, DoNetRequest is expected to return REQUEST_OFFLINE and show the
		// offline toast.
		shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(NetTaskManager.REQUEST_OFFLINE, manager.DoNetRequest());
		assertEquals("您的网络有问题!", ShadowToast.getTextOfLatestToast());
		new NetTaskManager(ctx(), handler, 8, "L4 offline").cannel(); // no request thread to wait on
	}

	@Test
	public void L4_fifoRunsQueuedTasksOneAfterAnother() throws Exception {
		List<String> log = new CopyOnWriteArrayList<>();
		List<Integer> got = new CopyOnWriteArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what));
		// firstStarted opens when task a enters beforeRequest, and secondQueued holds a there
		// until b has been added, so b is queued while a is running.
		CountDownLatch firstStarted = new CountDownLatch(1), secondQueued = new CountDownLatch(1);
		NetTaskManagerFIFO fifo = new NetTaskManagerFIFO();
		fifo.addTask(task(log, "a", firstStarted, secondQueued), info(handler, 1, "F1"));
		firstStarted.await();
		fifo.addTask(task(log, "b", null, null), info(handler, 2, "F2"));
		secondQueued.countDown();
		// Both handler messages must arrive and isrun must report the queue idle.
		waitFor("both tasks", () -> got.size() == 2 && !fifo.isrun());
		// b's phases start only after a's afterRequest, and the messages arrive in queue order.
		assertEquals(Arrays.asList("a before", "a request off UI", "a after", "b before", "b request off UI", "b after"), log);
		assertEquals(Arrays.asList(1, 2), got);
	}

	@Test
	public void L5_formPostAndGetReturnTheBody() throws Exception {
		String base = serve();
		Map<String, String> form = new LinkedHashMap<>();
		// A space, non-ASCII text and a null test the form encoding: the space becomes "+", the
		// name its UTF-8 percent escapes, and null an empty value.
		form.put("phone", "138 0000");
		form.put("name", "张三");
		form.put("token", null);
		// The echo shows that doPost sends the form as the body with a UTF-8 form content type and
		// no query.
		assertEquals("POST null|phone=138+0000&name=%E5%BC%A0%E4%B8%89&token=|application/x-www-form-urlencoded; charset=UTF-8",
				new HttpServiceClient().doPost(base + "/echo", form));
		// doGet appends the form to the existing query after "&" and sends no body and no content
		// type.
		assertEquals("GET x=1&phone=138+0000&name=%E5%BC%A0%E4%B8%89&token=||null",
				new HttpServiceClient().doGet(base + "/echo?x=1", form));
		// A 500 reply gives null rather than the error body.
		assertNull(new HttpServiceClient().doPost(base + "/fail", form));
		String empty = "POST null||application/x-www-form-urlencoded; charset=UTF-8";
		// A null form posts an empty body through both overloads, including the one with an extra
		// int argument.
		assertEquals(empty, new HttpServiceClient().doPost(base + "/echo", (Map<String, String>) null));
		assertEquals(empty, new HttpServiceClient().doPost(base + "/echo", null, 5000));
	}

	@Test
	public void L6_dataMonitorStepFlowAndHeartbeat() throws Exception {
		List<String> log = new CopyOnWriteArrayList<>();
		DataMonitor.getInstance().regist("L6", (data, tag) -> log.add(tag + "=" + data));
		// Without a handler, notifyView calls the listener at once. With a handler it posts the
		// call, so the entry appears only after the looper is idled.
		DataMonitor.getInstance().notifyView("L6", null, "now", "L6");
		// A tag that nobody registered is dropped without an error.
		DataMonitor.getInstance().notifyView("L6 nobody", null, "lost", "L6 nobody");
		DataMonitor.getInstance().notifyView("L6", new Handler(Looper.getMainLooper()), "posted", "L6");
		assertEquals(Arrays.asList("L6=now"), log);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("L6=now", "L6=posted"), log);

		log.clear();
		// The step position is persisted under "L6_STEPS"; the Step proxies log each callback by
		// name.
		IStepManager steps = new IStepManager(ctx(), new String[] { "A", "B" },
				Arrays.asList(step(log, "A"), step(log, "B")), "L6_STEPS");
		// Before any step, preStep returns false. Each nextStep stops the current step and starts
		// the next, and preStep stops B and starts A again.
		assertFalse(steps.preStep());
		assertTrue(steps.nextStep());
		assertTrue(steps.nextStep());
		assertTrue(steps.preStep());
		steps.resumeCurrent();
		assertEquals(Arrays.asList("A onStepStart", "A onStepStop", "B onStepStart", "B onStepStop", "A onStepStart", "A onStepResume"), log);
		assertTrue(steps.nextStep());
		// From B, nextStep passes the end and returns false; preStep from there starts B again.
		assertFalse(steps.nextStep());
		assertTrue(steps.preStep()); // back from past the end: the last step again
		assertEquals("B onStepStart", log.get(log.size() - 1));
		steps.reSet();
		// reSet stores -1 as the saved step.
		assertEquals(-1, PreferencesUtils.getInt(ctx(), "L6_STEPS", 0));

		AtomicInteger beats = new AtomicInteger();
		// The generator is expected to stop by itself once isStillBeat returns false, so exactly
		// three beats run.
		HeartBeatGenerator generator = new HeartBeatGenerator(new BeatAble() {
			@Override
			public void beat() {
				beats.incrementAndGet();
			}

			@Override
			public boolean isStillBeat() {
				return beats.get() < 3;
			}
		}, 0, 10);
		generator.startBeat();
		waitFor("three beats", () -> !generator.isStillBeat());
		assertEquals(3, beats.get());
	}

	@Test
	public void L7_imageLoaderLoadsCachesAndIsTrimmedByItsManager() throws Exception {
		String url = serve() + "/img.png";
		ImageLoader loader = new ImageLoader(ctx(), 1);
		ImageView first = new ImageView(ctx()), fromMemory = new ImageView(ctx()), fromDisk = new ImageView(ctx());
		ImageView reusedRow = new ImageView(ctx());
		// An empty URL must be accepted before the real one.
		loader.displayImage("", first);
		loader.displayImage(url, first);
		waitFor("image", () -> first.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
		// The image is already in memory, so the drawable is set at once.
		loader.displayImage(url, fromMemory);
		assertNotNull(fromMemory.getDrawable());
		// After cleanAllCache, url loads from disk asynchronously, which is why fromDisk is still
		// empty right after the call.
		ImageLoaderManger.getManger(ctx()).cleanAllCache();
		loader.displayImage(url + "?row", reusedRow);
		// Binding the row to an empty URL must cancel its pending "?row" image; that image is
		// downloaded but must never appear.
		loader.displayImage("", reusedRow); // the list row now shows another item
		loader.displayImage(url, fromDisk);
		assertNull(fromDisk.getDrawable());
		waitFor("image from disk", () -> fromDisk.getDrawable() != null);
		assertNull(reusedRow.getDrawable());
		assertEquals(2, imageHits.get()); // url once, and the row's
		loader.Ondestory();

		Bitmap bitmap = ImageLoader.getBitmap(ctx(), R.drawable.account_001);
		assertNotNull(bitmap);
		// getBitmap caches resource bitmaps in MemoryCache under the id as text and returns the
		// same object the next time; id 0 gives null.
		assertSame(bitmap, MemoryCache.getInstance().getData("" + R.drawable.account_001));
		assertSame(bitmap, ImageLoader.getBitmap(ctx(), R.drawable.account_001));
		assertNull(ImageLoader.getBitmap(ctx(), 0));
		// Removed so later tests do not see the cached bitmap.
		MemoryCache.getInstance().remove("" + R.drawable.account_001);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void L8_tintUpdateDialogsToastDpAndFiles() throws Exception {
		Activity a = activity();
		// Tinting needs the translucent status flag; the tint resource is then expected as the
		// window's status bar colour.
		a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tint = new SystemBarTintManager(a);
		tint.setStatusBarTintEnabled(true);
		tint.setStatusBarTintResource(R.color.color_main_yellow);
		assertEquals(0xFFFFC81E, a.getWindow().getStatusBarColor());

		JSONObject latest = new JSONObject().put("version", "2.0").put(UpdateManager.DOWNLOAD_URL, "http://127.0.0.1/app.apk");
		// checkUpdateInfo with this JSON shows a cancelable offer with a visible negative button.
		new UpdateManager(a).checkUpdateInfo(latest);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertTrue(shadowOf(offer).isCancelable());
		assertEquals(View.VISIBLE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// Accepting the offer starts ACTION_VIEW on the download URL.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/app.apk", download.getDataString());
		// The forced dialog cannot be cancelled and hides its negative button.
		new UpdateManager(a).showForceDialog(latest);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(forced.isShowing());
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		// A toast requested on a worker thread is expected to reach the main looper and appear
		// after idling.
		Thread worker = new Thread(() -> ToastUtils.show(a, "分享失败"));
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// hdpi means density 1.5, so 15 dp is 22.5 px.
		assertEquals(22.5f, ScreenUtils.dpToPx(a, 15), 0.001f);

		FileUtils files = new FileUtils();
		// The file is written to a folder under external storage, and that file is returned.
		File written = files.write2SdFromInput("comleader", "L8.txt", files.String2InputStream("日志"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "comleader/L8.txt"), written);
		assertEquals("日志", read(written));
	}

	@Test
	public void L9_logsMappingScalingDecryptAndTable() throws Exception {
		// A push and pop under one tag are logged. printLog with a name writes that file, and with
		// null it writes a time-stamped name.
		AppMonitor.getInstance().push("L9");
		AppMonitor.getInstance().pop("L9");
		AppMonitor.getInstance().printLog("comleader", "time.txt");
		assertTrue(read(sd("comleader/time.txt")).contains("tag:L9\ndescription:"));
		Calendar now = Calendar.getInstance();
		AppMonitor.getInstance().printLog("comleader", null);
		// Expected file name: the year, the unpadded month and day, and the hour, joined with "-"
		// and "_" and containing no ":".
		String day = "time_log_" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + "_"
				+ now.get(Calendar.HOUR_OF_DAY) + "-";
		String[] named = sd("comleader").list((dir, name) -> name.startsWith("time_log_"));
		assertTrue(Arrays.toString(named), named.length == 1 && named[0].startsWith(day) && !named[0].contains(":"));
		EventLog.GetInstance().PushEvent("L9", "tapped");
		EventLog.GetInstance().printLog("comleader", "event.txt");
		assertTrue(read(sd("comleader/event.txt")).contains("tag:L9\n"));
		assertTrue(read(sd("comleader/event.txt")).contains("event:tapped\n"));

		MatrixCursor cursor = new MatrixCursor(new String[] { "name", "age" });
		cursor.addRow(new Object[] { "小明", 19 });
		cursor.moveToFirst();
		// CursorToObject fills Row's private fields by matching column names; JSONObjectToObject
		// does the same from JSON keys.
		Row row = (Row) new CommTools().CursorToObject(cursor, Row.class);
		assertEquals("小明", row.name);
		assertEquals(19, row.age);
		assertEquals("小红", ((Row) new CommTools().JSONObjectToObject(new JSONObject("{name:'小红'}"), Row.class)).name);
		// buildWhere adds " AND field = 'value' " for each field after " Where 1=1 ".
		assertEquals(" Where 1=1  AND name = '小明'  AND age = '19' ", new CommTools().buildWhere(row, Row.class, null));

		// The rect scales with the screen size; at 960x1600 every value doubles.
		FrameRect frame = FrameRect.getCurrentRect(new FrameRect(48, 80, 240, 400), 960, 1600);
		assertEquals(Arrays.asList(96, 160, 480, 800), Arrays.asList(frame.positionX, frame.positionY, frame.width, frame.height));
		// Text size 20 becomes 40 at the same scale.
		assertEquals(40, new TextRect(0, 0, 10, 10, 20).getCurrentRect(960, 1600).textSize);

		// Encrypts with AES's own key and IV, read by reflection, so decrypt must recover the text
		// from the Base64 form.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(((String) ReflectionHelpers.getStaticField(AES.class, "key")).getBytes(UTF_8), "AES"),
				new IvParameterSpec(ReflectionHelpers.getStaticField(AES.class, "ivBytes")));
		assertEquals("密文 text", AES.decrypt(Base64.encodeToString(cipher.doFinal("密文 text".getBytes(UTF_8)), Base64.DEFAULT)));

		Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		// Registers a 1000 ms clip for the default ringtone so the shadow player can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx(), ring), new ShadowMediaPlayer.MediaInfo(1000, 0));
		NotifyManager notify = new NotifyManager(ctx());
		notify.PlaySound(ctx());
		MediaPlayer player = ReflectionHelpers.getField(notify, "mMediaPlayer");
		assertTrue(player.isPlaying());
		// Once the clip ends, NotifyManager clears mMediaPlayer and the player ends in state END.
		waitFor("ring over", () -> ReflectionHelpers.getField(notify, "mMediaPlayer") == null);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		GridDataView grid = new GridDataView(activity(), null);
		grid.setTableHeaders(new String[] { "名称", "金额" }, new int[] { 80, 60 });
		grid.addNewRow(new Object[] { "午餐", "12.5" });
		// GridDataView nests the header and the body; in each part, the first child holds the
		// TableRow rows.
		ViewGroup inner = (ViewGroup) grid.getChildAt(0);
		ViewGroup head = (ViewGroup) ((ViewGroup) inner.getChildAt(0)).getChildAt(0);
		ViewGroup body = (ViewGroup) ((ViewGroup) inner.getChildAt(1)).getChildAt(0);
		assertEquals("名称", ((TextView) ((TableRow) head.getChildAt(0)).getChildAt(0)).getText().toString());
		TableRow cells = (TableRow) body.getChildAt(0);
		assertEquals("午餐", ((TextView) cells.getChildAt(0)).getText().toString());
		// The second cell, holding "12.5", is expected to have the number input class.
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) cells.getChildAt(1)).getInputType() & InputType.TYPE_MASK_CLASS);
	}

	/**
	 * The field names match the cursor columns and JSON keys, so CommTools can map them.
	 */
	public static class Row {
		private String name;
		private int age;
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A fully set-up activity: created, started and resumed.
	 */
	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), UTF_8);
	}

	/** Like the app's net tasks: saves its reply under the data tag, then sends the message to the handler. */
	private static NetRequestTask task(List<String> log, String name, CountDownLatch started, CountDownLatch proceed) {
		// With latches, beforeRequest signals started and then blocks until proceed opens, holding
		// the task in its first phase.
		return new NetRequestTask() {
			@Override
			public void beforeRequest(Context context) {
				log.add(name + " before");
				if (started != null) {
					started.countDown();
					try {
						proceed.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}

			@Override
			public void request(Context context, Handler handler, int message, String dataTag) {
				// Records which thread the request ran on.
				log.add(name + " request " + (Looper.myLooper() == Looper.getMainLooper() ? "on UI" : "off UI"));
				MemoryCache.getInstance().saveData(dataTag, "reply to " + dataTag);
				handler.sendEmptyMessage(message);
			}

			@Override
			public void afterRequest(Context context) {
				log.add(name + " after");
			}

			@Override
			public String getName() {
				return name;
			}
		};
	}

	private static TaskInfoUtil info(Handler handler, int what, String tag) {
		TaskInfoUtil info = new TaskInfoUtil();
		info.context = ctx();
		info.handler = handler;
		info.messageWhat = what;
		info.DataTag = tag;
		return info;
	}

	private static Step step(List<String> log, String name) {
		// A dynamic proxy logs each Step method called, as "name method".
		return (Step) Proxy.newProxyInstance(Step.class.getClassLoader(), new Class<?>[] { Step.class },
				(proxy, method, args) -> log.add(name + " " + method.getName()));
	}

	/**
	 * Polls for up to 15 seconds and runs queued main-looper work before each check, so posted
	 * messages are delivered.
	 */
	private static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!cond.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A server on 127.0.0.1: /echo answers "method query|body|content type", /fail a 500, /img.png a 7×5 PNG. */
	private String serve() throws IOException {
		// Port 0 lets the system pick a free port, which is read back for the base URL.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/echo", ex -> reply(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
				+ new String(ex.getRequestBody().readAllBytes(), UTF_8) + "|" + ex.getRequestHeaders().getFirst("Content-Type")).getBytes(UTF_8)));
		http.createContext("/fail", ex -> reply(ex, 500, "error".getBytes(UTF_8)));
		http.createContext("/img.png", ex -> {
			imageHits.incrementAndGet();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
			reply(ex, 200, png.toByteArray());
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		// The exact length is sent so the client reads the whole body; the try closes the body
		// stream, which ends the exchange.
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
