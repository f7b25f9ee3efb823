/*
 * Stores each string as a UTF-8 file named after its URL-encoded key, inside a FileCache folder
 * under the app's cache directory. get hands out one shared instance, and put and getAsString are
 * synchronized on that instance, so one call's write and another's read cannot overlap. IO errors
 * are printed and swallowed: put then loses the value, and getAsString returns null.
 */
package com.example.youthmedia_a12.core.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * 
 * @class FileCache
 * @brief 文件缓存，每个key一个文件，存于应用缓存目录，重启后仍在
 */
public class FileCache {
	private static FileCache fileCache = null;
	private File cacheDir;

	private FileCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized FileCache get(Context context) {
		if (fileCache == null) {
			// Built from the first caller's context; later contexts are ignored.
			fileCache = new FileCache(new File(context.getCacheDir(), "FileCache"));
		}
		return fileCache;
	}

	private File getFile(String key) throws IOException {
		// URL-encoding turns any key into one flat file name, e.g. "a/b c" becomes "a%2Fb+c", so a
		// slash cannot reach a subfolder.
		return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
	}

	public synchronized void put(String key, String value) {
		OutputStream output = null;
		try {
			// The folder is created on the first write, and an existing folder is left as it is.
			cacheDir.mkdirs();
			// FileOutputStream truncates an existing file, so a second put with the same key
			// replaces the old value.
			output = new FileOutputStream(getFile(key));
			output.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return 缓存的字符串，没有时返回null
	 */
	public synchronized String getAsString(String key) {
		InputStream input = null;
		try {
			File file = getFile(key);
			if (!file.exists()) {
				return null;
			}
			input = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4 * 1024];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			// Decoded as UTF-8 to match the bytes put wrote.
			return output.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
