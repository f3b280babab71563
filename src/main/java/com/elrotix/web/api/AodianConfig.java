/*
 * Constant access ID, access key and message-service key that the controllers pass to the service
 * clients.
 */
package com.elrotix.web.api;

public final class AodianConfig {
	public static final String ACCESSID = "你的ACCESSID";
	public static final String ACCESSKEY = "你的ACCESSKEY";
	
	/***************************************
	*
	*	消息服务所需参数
	*
	***************************************/
	//消息服务SKEY
	public static final String DMSSKEY = "你的DMSSKEY";
}
