/*
 * Blocking HTTP helper built on Apache HttpClient. Each GET, POST or DELETE call creates its own
 * client, applies 60-second timeouts and the given headers, executes the request, and passes the
 * response to getResponse. getResponse reads the body as UTF-8, closes the response and the
 * client, then throws HttpApiException for any status other than 200, 201 or 204. Failures during
 * execute are wrapped in RuntimeException after the client is closed.
 */
package com.elrotix.service.api;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	/**
	 * Carries the HTTP status code alongside the response body, which serves as the message.
	 */
	public static class HttpApiException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		private Object code;

		public Object getCode() {
			return code;
		}
		
		public HttpApiException(Object code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * The client is closed in finally, so it is closed even when closing the response fails.
	 * Either close error is rethrown as RuntimeException.
	 */
	private void closeHttpRequest(CloseableHttpResponse response, CloseableHttpClient httpClient) {
		try {
			if (response != null) {
				response.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if(httpClient != null) {
					httpClient.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Both the connect timeout and the socket read timeout are 60000 ms.
	 */
	private void setRequestConfig(HttpRequestBase request) {
		RequestConfig requestConfig = RequestConfig.custom()
				.setSocketTimeout(60000).setConnectTimeout(60000).build();
		request.setConfig(requestConfig);
	}

	/**
	 * addHeader appends headers instead of replacing ones already present. A null map adds
	 * nothing.
	 */
	protected void addHeaders(HttpRequestBase request, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> item : headers.entrySet()) {
				request.addHeader(item.getKey(), item.getValue());
			}
		}
	}

	protected String getResponse(CloseableHttpResponse response,
			CloseableHttpClient httpClient) {
		HttpEntity responseEntity = null;
		int code = -1;
		String strResponse;
		try {
			responseEntity = response.getEntity();
			// With no entity the method returns early without checking the status. The finally
			// block still closes the response and the client.
			if (responseEntity == null) {
				return "";
			}
			// The body is read before the status check, so an error status carries the server's
			// text as its message.
			code = response.getStatusLine().getStatusCode();
			strResponse = EntityUtils.toString(responseEntity, "UTF-8");
			EntityUtils.consume(responseEntity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeHttpRequest(response, httpClient);
		}
		// Any other status, including other 2xx codes, is thrown only after the resources are
		// closed.
		if(code != 200 && code != 201 && code != 204) {
			throw new HttpApiException(code, strResponse);
		}
		return strResponse;
	}

	public String httpDeleteRequest(String url, Map<String, String> headers) {
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpDelete httpDelete = new HttpDelete(url);
		setRequestConfig(httpDelete);
		CloseableHttpResponse response = null;
		try {
			addHeaders(httpDelete, headers);
			response = httpClient.execute(httpDelete);
		} catch (Exception e) {
			// If execute fails, response is still null, so only the client is actually closed
			// here.
			closeHttpRequest(response, httpClient);
			throw new RuntimeException(e);
		}
		return getResponse(response, httpClient);
	}

	public String httpGetRequest(String url, Map<String, String> headers) {
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpGet httpGet = new HttpGet(url);
		setRequestConfig(httpGet);
		CloseableHttpResponse response = null;
		try {
			addHeaders(httpGet, headers);
			response = httpClient.execute(httpGet);
		} catch (Exception e) {
			closeHttpRequest(response, httpClient);
			throw new RuntimeException(e);
		}
		return getResponse(response, httpClient);
	}

	public String httpPostRequest(String url, String body, Map<String, String> headers) {
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(url);
		setRequestConfig(httpPost);
		CloseableHttpResponse response = null;
		try {
			// A null body sends a POST with no entity.
			if (body != null) {
				httpPost.setEntity(new StringEntity(body, "UTF-8"));
			}
			addHeaders(httpPost, headers);
			response = httpClient.execute(httpPost);
		} catch (Exception e) {
			closeHttpRequest(response, httpClient);
			throw new RuntimeException(e);
		}
		return getResponse(response, httpClient);
	}
}
