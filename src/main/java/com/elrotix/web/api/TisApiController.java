package com.elrotix.web.api;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import unnamed.HttpServletRequest;

@Controller
public class TisApiController extends ApiController {

	public TisApiController() {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import javax.servlet cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n");
	}

	/**
	 * method is a required request parameter by default; a request without it is rejected before
	 * this method runs.
	 */
	@ResponseBody
	@RequestMapping("/tis_interface")
	public String index(@RequestParam("method") String method, HttpServletRequest request) throws Exception {
		throw new Error("Unresolved compilation problem: \n\tHttpServletRequest cannot be resolved to a type\n");
	}

}
