/*
 * Runtime exception that carries an arbitrary payload in data, which a handler can return as the
 * response body. The four- and five-argument constructors build a JSON object holding an error
 * code and a message under field names the caller chooses. The JSONObject constructor uses the
 * given object both as the payload and, through its text, as the message.
 */
package com.elrotix.service.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义异常类
 */
public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private Object data;
	
	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	/**
	 * 包含异常数据
	 */
	public ApiException(Object data) {
		this.data = data;
	}
	
	/**
	 * Builds the payload. If put throws a JSONException, the trace is printed and data still
	 * receives the partly filled object.
	 */
	protected void setErrorData(String errorField, Object errorCode, String msgField, String msg) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(errorField, errorCode);
			obj.put(msgField, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = obj;
	}
	
	/**
	 * 包含异常数据，已封装到指定字段
	 */
	public ApiException(String errorField, Object errorCode, String msgField, String msg, Throwable cause) {
		super(msg, cause);
		setErrorData(errorField, errorCode, msgField, msg);
	}
	
	public ApiException(String errorField, Object errorCode, String msgField, String msg) {
		super(msg);
		setErrorData(errorField, errorCode, msgField, msg);
	}

	public ApiException(JSONObject obj) {
		super(obj.toString());
		data = obj;
	}
}
