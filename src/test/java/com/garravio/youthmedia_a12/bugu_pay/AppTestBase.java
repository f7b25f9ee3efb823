package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stand-in backend, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = StubServer.start(0);
		}
		SysComfirm.urlBase = "http://127.0.0.1:" + server.port() + "/";
	}

	/**
	 * The Application starts the location manager's heartbeat in every test, while a real process starts it
	 * once: stop this test's, so that its beats don't reach the next test's screens.
	 */
	@After
	public void stopLocationHeartbeat() {
		MyLocationManager.getManager().clean();
	}

	/** Runs the main looper until cond holds: the app's requests answer from their own threads. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Draws the activity's window to a PNG file (under NATIVE graphics mode), to look at the screen. */
	protected static void snapshot(Activity activity, String file) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The next activity the app started, asserted to be of the given class. */
	protected static Intent nextStarted(Class<? extends Activity> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the next activity the app started, as the system would. */
	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
	}
}
