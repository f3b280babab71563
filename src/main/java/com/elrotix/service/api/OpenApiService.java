package com.elrotix.service.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls a method of the vendor's open API: the params, with the credentials added, are POSTed as
 * JSON to BASEURL/v2/<method>. Errors and answers are handled as DMSService handles its own.
 */
public class OpenApiService extends DMSService {
	public static final String BASEURL = System.getProperty("openapi.baseurl", "https://openapi.elrotix.com");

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
			return errorResp(e.getCode(), e.getMessage());
		}
		return "".equals(strResponse) ? JSONObject.NULL : parseJSON(strResponse);
	}
}
