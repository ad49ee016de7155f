// Stand-in for the Weibo SDK's BaseResponse, which no registry serves: the reply's error code and the
// transaction of the request that it answers.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String transaction;
}
