/*
 * Wraps the Apache HttpClient for GET and POST calls that return the response body as a String or,
 * in one case, as a stream. Every call builds a new DefaultHttpClient. The POST methods keep it in
 * a field and set connection and socket timeouts, 15000 ms unless the caller passes overTime,
 * while doGet sets none. An exception from execute goes to the optional ExceptionListener and is
 * printed, and the method then returns null instead of throwing. Parameters go into the URL query
 * string for doGet and doPostService, and into a UTF-8 form body for the map-taking doPost
 * overloads.
 */
package com.example.youthmedia_a12.core.net;

import com.example.youthmedia_a12.core.iinterface.ExceptionListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * 
 * @class HttpServiceClient
 * @brief HTTP请求客户端
 */
public class HttpServiceClient {
	/**
	 * 异常信息处理
	 */
	private ExceptionListener listener = null;
	/**
	 * @brief getListener
	 */
	public ExceptionListener getListener() {
		return listener;
	}
	/**
	 * @brief setListener
	 */
	public void setListener(ExceptionListener listener) {
		this.listener = listener;
	}
	/**
	 * Reassigned at the start of every POST method, so it refers to the client of the most recent
	 * POST call.
	 */
	private DefaultHttpClient defaultHttpClient;

	public String doGet(String url, Map<String, String> addtionalParams) {
		// UrlUtils appends the map's entries to the base URL as a query string.
		String requestUrl = UrlUtils.buildUrlByQueryStringMapAndBaseUrl(url,
				addtionalParams);
		HttpGet getRequest = new HttpGet(requestUrl);
		// A fresh client with library defaults; no timeouts are set here, unlike the POST methods.
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			response = httpClient.execute(getRequest);
		} catch (Exception e) {
			if (listener != null) {
				listener.OnException(e);
			}
			e.printStackTrace();
		}
		// The response is null only when execute threw; the body is parsed with
		// parseStringFromEntity, whereas the POST methods use getResponseText.
		return response == null ? null : ApacheUtils.parseStringFromEntity(response.getEntity());
	}

	public String doPost(String url, Map<String, String> addtionalParams,
			int overTime) {
		// overTime is in milliseconds and limits both connecting and waiting for data; for
		// example, 5000 allows up to five seconds for each.
		defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, overTime);
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, overTime);
		/* 建立HTTPPost对象 */
		HttpPost postRequest = new HttpPost(url);
		/* 添加请求参数到请求对象 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null map leaves the list empty, so the request is still sent with an empty form body.
		if (addtionalParams != null) {
			params = ApacheUtils.convertMapToNameValuePairs(addtionalParams);
		}
		HttpResponse response = null;
		try {
			// Building the entity is inside the try so that an encoding failure also reaches the
			// listener; for example, entries a=1 and b="x y" form a body like a=1&b=x+y.
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			postRequest.setEntity(entity);
			response = defaultHttpClient.execute(postRequest);
		} catch (Exception e) {
			if (listener != null) {
				listener.OnException(e);
			}
			e.printStackTrace();
		}
		/* 返回POST请求后得到的服务器响应返回值 */
		if (response == null) {
			return null;
		} else {
			// The body is also printed to standard output before it is returned.
			String reuslt = ApacheUtils.getResponseText(response);
			System.out.println("reuslt---->" + reuslt);
			return reuslt;
		}
	}

	public String doPost(String url, Map<String, String> addtionalParams) {
		// Same steps as the overTime overload, with both timeouts fixed at 15000 ms.
		defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 15000);
		/* 建立HTTPPost对象 */
		HttpPost postRequest = new HttpPost(url);
		/* 添加请求参数到请求对象 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (addtionalParams != null) {
			params = ApacheUtils.convertMapToNameValuePairs(addtionalParams);
		}
		HttpResponse response = null;
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			postRequest.setEntity(entity);
			response = defaultHttpClient.execute(postRequest);
		} catch (Exception e) {
			if (listener != null) {
				listener.OnException(e);
			}
			e.printStackTrace();
		}
		/* 返回POST请求后得到的服务器响应返回值 */
		if (response == null) {
			return null;
		} else {
			String reuslt = ApacheUtils.getResponseText(response);
			System.out.println("reuslt---->" + reuslt);
			return reuslt;
		}
	}

	public String doPostService(String url, Map<String, String> addtionalParams) {
		// Sends a POST whose parameters are in the URL query string and whose body is empty.
		defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 15000);
		/* 建立HTTPPost对象 */
		String requestUrl = UrlUtils.buildUrlByQueryStringMapAndBaseUrl(url,
				addtionalParams);
		HttpPost postRequest = new HttpPost(requestUrl);
		HttpResponse response = null;
		try {
			response = defaultHttpClient.execute(postRequest);
		} catch (Exception e) {
			if (listener != null) {
				listener.OnException(e);
			}
			e.printStackTrace();
		}
		return response == null ? null : ApacheUtils.getResponseText(response);
	}

	/**
	 * 
	 * @brief httpPost的一个重载，不提交参数数据
	 * @param url
	 *            请求的URL
	 * @return String 返回结果数据
	 * @see
	 */
	public String doPost(String url) {
		// Sends a POST with no body and no extra headers.
		defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 15000);
		/* 建立HTTPPost对象 */
		HttpPost postRequest = new HttpPost(url);
		HttpResponse response = null;
		try {
			response = defaultHttpClient.execute(postRequest);
		} catch (Exception e) {
			if (listener != null) {
				listener.OnException(e);
			}
			e.printStackTrace();
		}
		return response == null ? null : ApacheUtils.getResponseText(response);
	}

	/**
	 * 
	 * @brief httpPost的一个重载，不提交参数数据，请求时带上传入的cookie
	 * @param url
	 *            请求的URL
	 * @param cookie
	 *            请求头中的cookie
	 * @return String 返回结果数据
	 * @see
	 */
	public String doPost(String url, String cookie) {
		defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 15000);
		/* 建立HTTPPost对象 */
		HttpPost postRequest = new HttpPost(url);
		// The cookie string is placed in the Cookie header exactly as the caller passed it.
		postRequest.setHeader("Cookie", cookie);
		HttpResponse response = null;
		try {
			response = defaultHttpClient.execute(postRequest);
		} catch (Exception e) {
			if (listener != null) {
				listener.OnException(e);
			}
			e.printStackTrace();
		}
		return response == null ? null : ApacheUtils.getResponseText(response);
	}

	public InputStream doPostInStream(String url, String cookie) {
		// The entity's content stream is returned unread; the caller owns it and must read and
		// close it.
		InputStream istr = null;
		defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 15000);
		/* 建立HTTPPost对象 */
		HttpPost postRequest = new HttpPost(url);
		postRequest.setHeader("Cookie", cookie);
		HttpResponse response = null;
		try {
			response = defaultHttpClient.execute(postRequest);
		} catch (Exception e) {
			if (listener != null) {
				listener.OnException(e);
			}
			e.printStackTrace();
		}

		if (response != null) {
			try {
				// An IOException here is only printed, not sent to the listener, and the method
				// returns null.
				istr = response.getEntity().getContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return istr;
	}
}
