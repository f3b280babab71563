package com.elrotix.service.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Calls a method of the vendor's open API: the params, with the credentials added, are POSTed as
 * JSON to BASEURL/v2/<method>.
 */
public class OpenApiService {
	public static final String BASEURL = System.getProperty("openapi.baseurl", "http://openapi.elrotix.com");

	protected HttpHelper http = new HttpHelper();

	protected Object accessId;
	protected String accessKey;

	public OpenApiService(Object accessId, String accessKey) {
		this.accessId = accessId;
		this.accessKey = accessKey;
	}

	public Object call(String method, JSONObject params) {
		params.put("access_id", accessId);
		params.put("access_key", accessKey);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		String strResponse;
		try {
			strResponse = http.httpPostRequest(BASEURL + "/v2/" + method, params.toString(), headers);
		} catch (HttpHelper.HttpApiException e) {
			throw new ApiException("Flag", e.getCode(), "FlagString", e.getMessage());
		}
		// An empty body becomes JSONObject.NULL, and unparseable text code 103, as in DMSService.
		if ("".equals(strResponse)) {
			return JSONObject.NULL;
		}
		try {
			return new JSONTokener(strResponse).nextValue();
		} catch (Exception e) {
			throw new ApiException("Flag", DMSService.FORMATERROR, "FlagString", "json format error : " + strResponse);
		}
	}
}
