/*
 * Shared base for the /api controllers. It holds the names of the error-code and message fields,
 * turns exceptions into JSON error bodies, and forwards request parameters to OpenApiService. An
 * ApiException is answered with its own payload, and any other exception gets code 104 with the
 * exception's message. Subclasses call execute with a method name, and every request parameter
 * except method goes into a JSON object for that call.
 */
package com.elrotix.web.api;

import com.elrotix.service.api.ApiException;
import com.elrotix.service.api.DMSService;
import com.elrotix.service.api.OpenApiService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/api")
public class ApiController {
	protected String errorField;
	protected String msgField;
	protected Class<?> apiParamType;

	/**
	 * The defaults match the Flag and FlagString field names that DMSService puts in its
	 * ApiException payloads, so both error paths produce the same shape.
	 */
	protected ApiController() {
		this("Flag", "FlagString", JSONObject.class);
	}

	protected ApiController(String errorField, String msgField, Class<?> apiParamType) {
		this.errorField = errorField;
		this.msgField = msgField;
		this.apiParamType = apiParamType;
	}

	protected JSONObject getErrorResponse(String errorField, Object errorCode,
			String msgField, String msg) {
		JSONObject obj = new JSONObject();
		obj.put(errorField, errorCode);
		obj.put(msgField, msg);
		return obj;
	}

	@ResponseBody
	@ExceptionHandler(Exception.class)
	public String handleException(HttpServletRequest request, Exception ex) {
		return getErrorResponse(errorField, DMSService.UNKNOWNERROR, msgField, ex.getMessage()).toString();
	}

	/**
	 * Spring prefers this more specific handler over the Exception one, so the payload built where
	 * the exception was thrown is returned unchanged.
	 */
	@ResponseBody
	@ExceptionHandler(ApiException.class)
	public String handleApiException(HttpServletRequest request, ApiException ex) {
		return String.valueOf(ex.getData());
	}
	
	protected Object getParamsObject(HttpServletRequest request) throws JSONException {
		JSONObject params = new JSONObject();
		// Only the first value of a repeated parameter is kept. For example, ?a=1&a=2 gives
		// {"a":"1"}.
		for (Map.Entry<String, String[]> item : request.getParameterMap().entrySet()) {
			if (!"method".equals(item.getKey())) {
				params.put(item.getKey(), item.getValue()[0]);
			}
		}
		return params;
	}

	public String execute(Object accessId, String method, HttpServletRequest request)
			throws Exception {
		OpenApiService api = new OpenApiService(accessId, AodianConfig.ACCESSKEY);
		// The cast depends on getParamsObject returning a JSONObject. An override that returns
		// another type would fail here.
		return api.call(method, (JSONObject) getParamsObject(request)).toString();
	}
}
