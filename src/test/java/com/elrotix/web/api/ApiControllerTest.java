package com.elrotix.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The four URLs through the Spring configuration that web.xml loads, against a loopback HTTP
 * server that stands for the remote services: it records each request and answers what a test sets.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring-servlet.xml")
public class ApiControllerTest {
	static HttpServer server;
	static String path, authorization, body, answer;
	static int status;

	@Autowired
	WebApplicationContext context;
	MockMvc mvc;

	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			path = ex.getRequestURI().toString();
			authorization = ex.getRequestHeaders().getFirst("Authorization");
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		String base = "http://localhost:" + server.getAddress().getPort();
		System.setProperty("dms.baseurl", base);
		System.setProperty("openapi.baseurl", base);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		path = null;
		status = 200;
		answer = "{\"ok\":\"好\"}";
	}

	JSONObject reply(String url) throws Exception {
		return new JSONObject(mvc.perform(get(url)).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void requestWithoutMethodAnswersUnknownError() throws Exception {
		assertEquals(104, reply("/api/dms_interface").get("Flag"));
	}

	@Test
	public void userListAsksDmsServerAndRepliesItsJson() throws Exception {
		mvc.perform(get("/api/dms_interface?method=userList&topic=a b&skip=1&num=2"))
				.andExpect(content().string("{\"ok\":\"好\"}"));
		assertEquals("/v1/topics/a%20b/users?skip=1&num=2", path);
		// HTTP headers go out as Latin-1: the placeholder key's Chinese characters arrive as '?'.
		assertEquals(("dms " + AodianConfig.DMSSKEY).replaceAll("[^\\x20-\\x7e]", "?"), authorization);
	}

	@Test
	public void userListErrors() throws Exception {
		assertEquals(new JSONObject("{\"FlagString\":\"topic\",\"Flag\":101}").toMap(),
				reply("/api/dms_interface?method=userList").toMap());
		assertEquals(101, reply("/api/dms_interface?method=nosuch").get("Flag"));
		assertNull(path);

		// Numbers that don't parse fall back to the defaults.
		mvc.perform(get("/api/dms_interface?method=userList&topic=t&skip=x&num=-"));
		assertEquals("/v1/topics/t/users?skip=0&num=100", path);

		status = 401;
		answer = "no key";
		assertEquals(new JSONObject("{\"FlagString\":\"no key\",\"Flag\":401}").toMap(),
				reply("/api/dms_interface?method=userList&topic=t").toMap());
	}

	@Test
	public void interfacesCallTheOpenApiMethod() throws Exception {
		mvc.perform(get("/api/tis_interface?method=X&a=1")).andExpect(content().string("{\"ok\":\"好\"}"));
		assertEquals("/v2/TIS.X", path);
		JSONObject sent = new JSONObject(body);
		assertEquals(AodianConfig.ACCESSID, sent.remove("access_id"));
		assertEquals(AodianConfig.ACCESSKEY, sent.remove("access_key"));
		assertEquals("{\"a\":\"1\"}", sent.toString());

		mvc.perform(get("/api/wis_interface?method=UploadDoc"));
		assertEquals("/v2/WIS.UploadDoc", path);
	}

	@Test
	public void uploadSendsTheFileAsBase64AndRendersTheReply() throws Exception {
		byte[] file = "hello, 文档".getBytes(StandardCharsets.UTF_8);
		mvc.perform(multipart("/api/wis_upload").file("doc", file))
				.andExpect(view().name("response"))
				.andExpect(forwardedUrl("/WEB-INF/views/response.jsp"))
				.andExpect(model().attribute("response", "{\"ok\":\"好\"}"));
		assertEquals("/v2/WIS.UploadDoc", path);
		assertEquals(Base64.getEncoder().encodeToString(file), new JSONObject(body).get("fileData"));
	}

	@Test
	public void openApiErrors() throws Exception {
		status = 500;
		answer = "服务错误";
		assertEquals(new JSONObject("{\"FlagString\":\"服务错误\",\"Flag\":500}").toMap(),
				reply("/api/tis_interface?method=X").toMap());

		status = 200;
		answer = "{bad";
		assertEquals(103, reply("/api/tis_interface?method=X").get("Flag"));
	}
}
