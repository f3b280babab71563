package com.elrotix.web.api;

import com.elrotix.service.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import unnamed.HttpServletRequest;

@RequestMapping("/api")
public class ApiController {
	protected String errorField;
	protected String msgField;
	protected Class<?> apiParamType;

	protected ApiController() {
		throw new Error("Unresolved compilation problems: \n\tThe import javax.servlet cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n");
	}

	protected ApiController(String errorField, String msgField, Class<?> apiParamType) {
		throw new Error("Unresolved compilation problems: \n\tThe import javax.servlet cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n");
	}

	protected JSONObject getErrorResponse(String errorField, Object errorCode,
			String msgField, String msg) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Spring picks the closest matching handler, so ApiException goes to handleApiException and
	 * everything else comes here.
	 */
	@ResponseBody
	@ExceptionHandler(Exception.class)
	public String handleException(HttpServletRequest request, Exception ex) {
		throw new Error("Unresolved compilation problem: \n\tHttpServletRequest cannot be resolved to a type\n");
	}

	/**
	 * Handles ApiException and its subclasses; its data is the error content built in
	 * ApiException.
	 */
	@ResponseBody
	@ExceptionHandler(ApiException.class)
	public String handleApiException(HttpServletRequest request, ApiException ex) {
		throw new Error("Unresolved compilation problem: \n\tHttpServletRequest cannot be resolved to a type\n");
	}
	
	/**
	 * Declares JSONException, so reading request parameters as JSON can fail with it.
	 */
	protected Object getParamsObject(HttpServletRequest request) throws JSONException {
		throw new Error("Unresolved compilation problem: \n\tHttpServletRequest cannot be resolved to a type\n");
	}

	/**
	 * accessId is an Object and method a String; both are passed through as given.
	 */
	public String execute(Object accessId, String method, HttpServletRequest request)
			throws Exception {
		throw new Error("Unresolved compilation problem: \n\tHttpServletRequest cannot be resolved to a type\n");
	}
}
