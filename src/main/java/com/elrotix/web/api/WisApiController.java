/*
 * Serves /wis_interface by prefixing the method parameter with WIS. and forwarding it, with the
 * request's other parameters and the configured access ID, through ApiController.execute.
 */
package com.elrotix.web.api;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WisApiController extends ApiController {

	public WisApiController() {
		super();
	}

	@ResponseBody
	@RequestMapping("/wis_interface")
	public String index(@RequestParam("method") String method, HttpServletRequest request) throws Exception {
		// For example, method=Foo is called as WIS.Foo.
		return execute(AodianConfig.ACCESSID, "WIS." + method, request);
	}

}
