// Stand-in for the Weibo SDK's IWeiboHandler, which no registry serves: Response gets the Weibo reply.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
