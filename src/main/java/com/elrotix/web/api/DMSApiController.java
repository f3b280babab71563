/*
 * Serves /dms_interface. For method userList it calls DMSService with the configured key and the
 * topic, skip and num parameters. Any other method value gets a parameter error (101) body.
 */
package com.elrotix.web.api;

import com.elrotix.service.api.DMSService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DMSApiController extends ApiController {

	public DMSApiController() {
		super();
	}
	
	/**
	 * Missing or non-numeric text falls back to the default. parseInt throws NumberFormatException
	 * for null, so absent parameters are covered too.
	 */
	private int tryParseInt(String s_num, int defaultValue) {
		try {
			return Integer.parseInt(s_num);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	@ResponseBody
	@RequestMapping("/dms_interface")
	public String index(@RequestParam("method") String method, HttpServletRequest request) throws Exception {
		if ("userList".equals(method)) {
			Object resp = new DMSService().userList(AodianConfig.DMSSKEY, request.getParameter("topic"),
					tryParseInt(request.getParameter("skip"), 0), tryParseInt(request.getParameter("num"), 100));
			// JSONObject.NULL prints as null, so an empty service reply returns that text.
			return resp.toString();
		}
		return getErrorResponse(errorField, DMSService.PARAMERROR, msgField, "method").toString();
	}

}
