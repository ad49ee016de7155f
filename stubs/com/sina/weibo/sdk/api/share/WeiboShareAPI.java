// Stand-in for the Weibo SDK's share API, which no registry serves: it reads the reply that Weibo sends
// back in an Intent (extras ERR_CODE and TRANSACTION) and hands it to the handler.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public class WeiboShareAPI {
	public static final String ERR_CODE = "errCode";
	public static final String TRANSACTION = "transaction";

	/** Returns false, calling nothing, when the Intent carries no reply. */
	public static boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (!intent.hasExtra(ERR_CODE)) {
			return false;
		}
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra(ERR_CODE, 0);
		resp.transaction = intent.getStringExtra(TRANSACTION);
		handler.onResponse(resp);
		return true;
	}
}
