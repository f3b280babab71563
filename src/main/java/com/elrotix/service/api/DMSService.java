/*
 * Client for the message service's HTTP API. userList checks and normalises its arguments, then
 * sends a GET through HttpHelper with an authorization header built from the service key, and
 * parses the reply as JSON. Each failure path ends in an ApiException carrying a Flag/FlagString
 * object. The error helpers always throw, which lets callers write return helper(...).
 */
package com.elrotix.service.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DMSService {
	public static final int PARAMERROR = 101;
	public static final int FORMATERROR = 103;
	public static final int UNKNOWNERROR = 104;

	/**
	 * Can be overridden with the dms.baseurl system property, which is read once when the class
	 * loads.
	 */
	public static final String BASEURL = System.getProperty("dms.baseurl", "https://api.dms.elrotix.com");

	protected HttpHelper http = new HttpHelper();

	protected Map<String, String> getHttpHeaders(String s_key) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "dms " + s_key);
		headers.put("Content-Type", "application/json");
		return headers;
	}

	protected JSONObject errorResp(Object code, String msg) {
		throw new ApiException("Flag", code, "FlagString", msg);
	}

	protected JSONObject paramErrorResp(String msg) {
		throw new ApiException("Flag", PARAMERROR, "FlagString", msg);
	}

	protected JSONObject formatErrorResp(String msg) {
		throw new ApiException("Flag", FORMATERROR, "FlagString", msg);
	}

	/**
	 * 获取用户的在线状态
	 */
	public Object userList(String s_key, String topic, int skip, int num) {
		// A negative skip becomes 0, and a num of zero or less becomes 100. For example, skip -5
		// and num 0 give skip=0&num=100.
		skip = skip < 0 ? 0 : skip;
		num = num <= 0 ? 100 : num;
		if (s_key == null || "".equals(s_key)) {
			return paramErrorResp("s_key");
		}
		if (topic == null || "".equals(topic)) {
			return paramErrorResp("topic");
		}
		try {
			// topic goes into a URL path segment, so reserved characters must be encoded first;
			// form encoding's '+' for a space is written as %20, which a path reads as a space.
			topic = URLEncoder.encode(topic, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String strResponse = "";
		try {
			strResponse = http.httpGetRequest(BASEURL + "/v1/topics/" + topic + "/users?skip="
					+ skip + "&num=" + num, getHttpHeaders(s_key));
		} catch (HttpHelper.HttpApiException e) {
			// For a status other than 200, 201 or 204, HttpHelper's status code and body text
			// become the Flag and FlagString of the thrown ApiException.
			return errorResp(e.getCode(), e.getMessage());
		}
		
		Object resp;
		// An empty body, including a response with no entity, yields JSONObject.NULL instead of a
		// format error.
		if ("".equals(strResponse)) {
			resp = JSONObject.NULL;
		} else {
			resp = parseJSON(strResponse);
		}
		return resp;
	}
	
	/**
	 * nextValue reads only the first JSON value, so an object, array or bare scalar is returned as
	 * it is. Any parse exception becomes a format error (103) that quotes the raw text.
	 */
	protected Object parseJSON(String strResponse) {
		JSONTokener parser = new JSONTokener(strResponse);
		Object resp;
		try {
			resp = parser.nextValue();
		} catch (Exception e) {
			resp = formatErrorResp("json format error : " + strResponse);
		}
		return resp;
	}
}
