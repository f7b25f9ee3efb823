package com.example.youthmedia_a12.core.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 
 * @class UrlUtils
 * @brief URL拼接工具
 */
public class UrlUtils {

	/**
	 * 
	 * @brief 把参数编码后拼到URL的查询串上
	 * @param baseUrl
	 *            原URL，已有查询串时用&接上
	 * @param params
	 *            参数，null值当作空串
	 * @return 拼好的URL
	 */
	public static String buildUrlByQueryStringMapAndBaseUrl(String baseUrl,
			Map<String, String> params) {
		// With no pairs the base comes back unchanged, with no '?' added.
		if (params == null || params.isEmpty()) {
			return baseUrl;
		}
		StringBuilder url = new StringBuilder(baseUrl);
		// Only the first pair's separator depends on the base; after that it is always '&'.
		char separator = baseUrl.indexOf('?') == -1 ? '?' : '&';
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				url.append(separator);
				url.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				url.append('=');
				url.append(URLEncoder.encode(value, "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url.toString();
	}
}
