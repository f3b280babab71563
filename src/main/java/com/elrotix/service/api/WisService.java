package com.elrotix.service.api;

import org.json.JSONObject;

/**
 * The WIS module of the open API.
 */
public class WisService extends OpenApiService {
	public WisService(Object accessId, String accessKey) {
		super(accessId, accessKey);
	}

	public Object UploadDoc(JSONObject body) {
		return call("WIS.UploadDoc", body);
	}
}
