package com.example.youthmedia_a12.core.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @class ApacheUtils
 * @brief Apache HttpClient辅助方法
 */
public class ApacheUtils {

	/**
	 * @return 实体内容(UTF-8)，读取失败返回null
	 */
	public static String parseStringFromEntity(HttpEntity entity) {
		if (entity == null) {
			return null;
		}
		try {
			return EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * null values are sent as empty strings.
	 */
	public static List<NameValuePair> convertMapToNameValuePairs(
			Map<String, String> map) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue();
			pairs.add(new BasicNameValuePair(entry.getKey(), value));
		}
		return pairs;
	}

	/**
	 * A status outside 2xx returns null, which callers treat as a failed request.
	 */
	public static String getResponseText(HttpResponse response) {
		int status = response.getStatusLine().getStatusCode();
		if (status < 200 || status >= 300) {
			return null;
		}
		return parseStringFromEntity(response.getEntity());
	}
}
