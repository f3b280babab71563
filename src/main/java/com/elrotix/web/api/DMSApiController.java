package com.elrotix.web.api;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import unnamed.HttpServletRequest;

@Controller
public class DMSApiController extends ApiController {

	public DMSApiController() {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import javax.servlet cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n");
	}
	
	/**
	 * Takes the string to parse and the value to use when it cannot be parsed.
	 */
	private int tryParseInt(String s_num, int defaultValue) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * method is a required request parameter by default, so a request without it is rejected
	 * before this runs.
	 */
	@ResponseBody
	@RequestMapping("/dms_interface")
	public String index(@RequestParam("method") String method, HttpServletRequest request) throws Exception {
		throw new Error("Unresolved compilation problem: \n\tHttpServletRequest cannot be resolved to a type\n");
	}

}
