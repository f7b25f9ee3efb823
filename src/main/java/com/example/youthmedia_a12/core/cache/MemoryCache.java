/*
 * A process-wide store that keeps objects under string tags in a HashMap, with a list that records
 * each tag once in the order it was first saved. getInstance creates the single instance on first
 * call and sets up both collections, so every other method assumes they exist. The save, get,
 * remove and clean methods are synchronized on that instance and keep the map and tag list in
 * step. memdump walks the map and totals the sizes reported by MemInfo values and by lists of
 * MemInfo, and printMenory writes that report to a file through FileUtils.
 */
package com.example.youthmedia_a12.core.cache;

import com.example.youthmedia_a12.core.iinterface.MemInfo;
import com.example.youthmedia_a12.core.tools.utils.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @class MemoryCache
 * @brief 内存缓存模块
 */
public class MemoryCache extends CacheDataHolderAbstract {

	/** 句柄 */
	private static MemoryCache holder = null;
	/** 缓存map */
	private HashMap<String, Object> map = null;
	/** 缓存标记*/
	private List<String> tags = null;

	/**
	 * 构造函数
	 */
	private MemoryCache() {

	}

	/**
	 * 
	 * @brief 清理垃圾
	 * @see
	 */
	public void gc() {
		// Only asks the JVM to run a collection; the cache's own entries stay referenced and are
		// not freed by this call.
		System.gc();
	}

	/**
	 * 
	 * @brief 导出当前占用内存的情况
	 * @return 返回打印后的字符串
	 * @see
	 */
	public String memdump() {
		// 类型：Map.Entry
		Iterator<Map.Entry<String, Object>> iterator = map.entrySet()
				.iterator();
		// The report has one block per entry, with a size line only for MemInfo values or
		// non-empty MemInfo lists; for example, a list holding items of size 3 and 4 adds "size:7"
		// and raises the total by 7.
		String str = "";
		int totalSize = 0;

		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			// key信息
			String key = entry.toString();
			str += "key:" + key + "\n";
			// Map.Entry.toString() yields "key=value"; the entry's own key is used to look the
			// value up again, since a key may itself hold '='.
			key = entry.getKey();

			Object tempObj = map.get(key);

			if (tempObj != null) {

				// Object 如果是MemInfo
				if (tempObj instanceof MemInfo) {
					MemInfo memInfo = (MemInfo) tempObj;
					totalSize += memInfo.getSize();
					str += "size:" + memInfo.getSize() + "\n";
				}

				// Object 如果是List
				if (tempObj instanceof List) {
					List tempList = (List) tempObj;
					int tempSize = 0;
					// 空List或第一个对象不是MemInfo,就不统计
					if (tempList.size() != 0 && tempList.get(0) instanceof MemInfo) {

						// Only the first element is checked, so a list counted here must hold
						// MemInfo in every position, since each element is cast.
						for (int j = 0; j < tempList.size(); j++) {
							MemInfo info = (MemInfo) tempList.get(j);
							tempSize += info.getSize();
						}
						totalSize += tempSize;
						str += "size:" + tempSize + "\n";
					}
				}
			}
			str += "\n";
		}
		str += "-----------------------------------------------\n";
		str += "total Size = " + totalSize + "\n";
		str += "-----------------------------------------------\n";
		return str;
	}

	/**
	 * 
	 * @brief 根据当期内存状态，创建log文件到本地sd卡
	 * @param path
	 *            文件存放路径
	 * @param name
	 *            文件名称
	 * @see
	 */
	public void printMenory(String path, String name) {
		// 根据时间戳来创建文件
		if (name == null) {
			// Calendar.MONTH starts at 0, so one is added; no colons, which storage file names
			// refuse.
			Calendar ca = Calendar.getInstance();
			// The date and time fields are not zero-padded, so minute 7 appears as "7", and the
			// separators are dashes rather than colons.
			name = "memory_log_";
			name += ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH) + 1) + "-"
					+ ca.get(Calendar.DATE) + "_";
			name += ca.get(Calendar.HOUR_OF_DAY) + "-" + ca.get(Calendar.MINUTE) + "-"
					+ ca.get(Calendar.SECOND) + ".txt";
		}

		// The directory is created before the write so that the file can be placed in a path that
		// did not exist yet.
		FileUtils futils = new FileUtils();
		// 创建文件路径
		futils.createSdDir(path);
		// 写数据
		String dumpStr = memdump();
		futils.write2SdFromInput(path, name, futils.String2InputStream(dumpStr));
	}

	/**
	 * 
	 * @brief 取得当前时间戳
	 * @return
	 * @see
	 */
	private String getTime() {
		// Uses the same fields as the log file name but puts colons between the time parts.
		String str = "";
		Calendar ca = Calendar.getInstance();
		str += ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH) + 1) + "-"
				+ ca.get(Calendar.DATE) + "_";
		str += ca.get(Calendar.HOUR_OF_DAY) + ":" + ca.get(Calendar.MINUTE) + ":"
				+ ca.get(Calendar.SECOND);
		return str;
	}

	/**
	 * 
	 * @brief 创建实例
	 * @return
	 * @see
	 */
	public static MemoryCache getInstance() {
		// The map and tag list are filled in right after construction, so callers never receive an
		// instance whose collections are null.
		if (holder == null) {
			holder = new MemoryCache();

			holder.map = new HashMap<String, Object>();
			holder.tags = new ArrayList<String>();
		}
		return holder;
	}

	@Override
	public synchronized int saveData(String tag, Object data) {
		// Null data is rejected before the map is touched, so the map never holds null; a get
		// returning null therefore means the tag is absent.
		int statue = -1;
		if (data == null) {
			statue = SAVE_FAILE_OBJECT_NULL;
			return statue;
		} else {
			Object o = map.get(tag);
			if (o != null) {
				// On a replace the tag is already in tags and is not added again, which keeps each
				// tag listed once.
				map.remove(tag);
				map.put(tag, data);
				statue = SAVE_SUCCESS_BY_REPLACE;
			} else {
				map.put(tag, data);
				tags.add(tag);
				statue = SAVE_SUCCESS;
			}
		}
		return statue;
	}

	@Override
	public synchronized Object getData(String tag) {
		return map.get(tag);
	}

	@Override
	public synchronized void cleanCache() {
		// Both collections are reset together so that tags never lists a key the map lacks.
		map = new HashMap<String, Object>();
		tags = new ArrayList<String>();
	}

	@Override
	public synchronized Object getData(String tag, Object Default) {
		// A null from the map can only mean "no entry", since saveData refuses null, so the
		// default covers exactly the missing tags.
		Object o = map.get(tag);
		if (o != null) {
			return o;
		} else {
			return Default;
		}
	}

	@Override
	public synchronized int remove(String tag) {
		Object o = map.get(tag);
		if (o != null) {
			map.remove(tag);
			// Linear search; stopping at the first match is enough because saveData lists each tag
			// only once.
			int index = -1;
			for (int i = 0; i < tags.size(); i++) {
				if (tags.get(i).equals(tag)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				tags.remove(index);
			}
			// Returns SAVE_SUCCESS (0) when an entry was removed, and 1 when the tag had no value.
			return CacheDataHolderAbstract.SAVE_SUCCESS;
		} else {
			return 1;
		}
	}
	
	/**
	 * 
	 * @brief 清理String缓存
	 * @see
	 */
	public void cleanString() {
		// The inner loop advances offect only when it keeps a tag, because removing one shifts the
		// next into the same index. For example, with tags [a,b,c] where a and b hold Strings, it
		// removes a, then b, then keeps c and stops. Once the first pass is done no String values
		// remain.
		for (int i = 0; i < tags.size(); i++) {
			int offect = 0;
			while(tags.size() > offect) {
				if (map.get(tags.get(offect)) instanceof String) {
					map.remove(tags.get(offect));
					tags.remove(offect);
				} else {
					offect++;
				}
			}
		}
	}
}
