/*
 * Shows network images in ImageViews through three levels: an in-memory LruCache, files in the app
 * cache's ImageLoader folder named by the URL's MD5, and an HTTP download into that folder.
 * displayImage records which URL each view wants and serves memory hits at once. On a miss it
 * queues a task on a fixed pool, and the task posts the bitmap to the main thread. There it is
 * applied only if the view still wants that URL and the loader is not destroyed. Each loader
 * registers with ImageLoaderManger on construction and unregisters in Ondestory. The static
 * getBitmap separately decodes resource images through MemoryCache.
 */
package com.example.youthmedia_a12.core.tools.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.example.youthmedia_a12.core.cache.MemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @class ImageLoader
 * @brief 网络图片加载，带内存缓存和磁盘缓存；并解码资源图片
 */
public class ImageLoader {
	private static final int DEFAULT_THREAD_COUNT = 3;
	private Context context;
	private LruCache<String, Bitmap> memoryCache;
	private File diskCacheDir;
	private ThreadPoolExecutor executor;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** The url each view waits for, so a reused list row never gets an older row's image. */
	private Map<ImageView, String> viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private volatile boolean destroyed = false;

	public ImageLoader(Context context) {
		this(context, DEFAULT_THREAD_COUNT);
	}

	/**
	 * @param threadCount
	 *            同时下载的图片数
	 */
	public ImageLoader(Context context, int threadCount) {
		// The application context is kept, so the loader does not hold the calling activity.
		this.context = context.getApplicationContext();
		memoryCache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		diskCacheDir = new File(context.getCacheDir(), "ImageLoader");
		// Core and maximum size are both threadCount, so at most that many downloads run; further
		// tasks wait in the unbounded queue.
		executor = new ThreadPoolExecutor(threadCount, threadCount, 60,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// Idle threads end after 60 seconds, so an unused loader keeps no threads.
		executor.allowCoreThreadTimeOut(true);
		ImageLoaderManger.getManger(this.context).AddLoader(this);
	}

	/**
	 * 
	 * @brief 异步加载url的图片，在主线程设置到imageView上；null或空url不加载
	 */
	public void displayImage(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			// Forgetting the view makes a pending load for its earlier URL skip it.
			viewUrls.remove(imageView);
			return;
		}
		viewUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = loadBitmap(url);
				// After Ondestory nothing is cached or posted.
				if (loaded == null || destroyed) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, because destruction or a newer
						// displayImage for this view may have come during the load.
						if (!destroyed && url.equals(viewUrls.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads the disk cache first and downloads into it when the file is absent.
	 */
	private Bitmap loadBitmap(String url) {
		File file = new File(diskCacheDir, diskKey(url));
		if (!file.exists()) {
			// A failed download leaves no file, so the next check returns null.
			download(url, file);
		}
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			// An undecodable file is removed, so the next request downloads it again.
			file.delete();
		}
		return bitmap;
	}

	private void download(String url, File file) {
		File tmp = null;
		HttpURLConnection connection = null;
		try {
			diskCacheDir.mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 returns without creating a file.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			// The body goes to a temporary file that is renamed afterwards, so loadBitmap never
			// sees a half-written file under the final name.
			tmp = File.createTempFile("download", ".tmp", diskCacheDir);
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8 * 1024];
				int length;
				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
			} finally {
				output.close();
				input.close();
			}
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// After a successful rename the temporary file no longer exists, so this only removes
			// leftovers from a failure.
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String diskKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					url.getBytes("UTF-8"));
			// Hex form of the 128-bit digest; BigInteger drops leading zeros, so names can be
			// shorter than 32 characters.
			return new BigInteger(1, digest).toString(16);
		} catch (Exception e) {
			// Falls back to the URL's hash code if MD5 or UTF-8 is unavailable.
			return String.valueOf(url.hashCode());
		}
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	/**
	 * Stops the downloads and drops the memory cache; the loader is not used afterwards.
	 */
	public void Ondestory() {
		destroyed = true;
		// Interrupts running downloads and drops queued ones.
		executor.shutdownNow();
		clearMemoryCache();
		viewUrls.clear();
		ImageLoaderManger.getManger(context).RemoveLoader(this);
	}

	/**
	 * 
	 * @brief 解码资源图片，缓存在MemoryCache中，key为""+resId
	 */
	public static Bitmap getBitmap(Context context, int resId) {
		// Resource ids share MemoryCache's key space as decimal strings, e.g. id 42 is stored as
		// "42".
		String key = "" + resId;
		Object cached = MemoryCache.getInstance().getData(key);
		if (cached instanceof Bitmap) {
			return (Bitmap) cached;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// saveData ignores null, so an id that does not decode is not cached.
		MemoryCache.getInstance().saveData(key, bitmap);
		return bitmap;
	}
}
