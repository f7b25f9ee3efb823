/*
 * Writes files below the external storage root, whose path, ending in a separator, is fixed when
 * the object is created. write2SdFromInput creates the folder, copies the stream into the file in
 * 4 KB chunks and then closes both streams.
 */
package com.example.youthmedia_a12.core.tools.utils;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 
 * @class FileUtils
 * @brief sd卡根目录下的文件读写
 */
public class FileUtils {
	private String sdRoot;

	public FileUtils() {
		sdRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;
	}

	/**
	 * 
	 * @brief 在sd卡根目录下创建目录
	 * @param dir
	 *            目录名称
	 * @return 目录
	 */
	public File createSdDir(String dir) {
		File file = new File(sdRoot + dir);
		// The File is returned whether or not the folders now exist.
		file.mkdirs();
		return file;
	}

	/**
	 * 
	 * @brief 把输入流写入sd卡上的文件
	 * @return 写成的文件，失败返回null
	 */
	public File write2SdFromInput(String dir, String fileName, InputStream input) {
		File file = new File(createSdDir(dir), fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Null tells the caller the copy failed; bytes already written may remain on disk.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				// The caller's input stream is closed here as well, so it cannot be read again.
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public InputStream String2InputStream(String str) {
		try {
			return new ByteArrayInputStream(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8, so this platform-charset branch is not expected to run.
			return new ByteArrayInputStream(str.getBytes());
		}
	}
}
