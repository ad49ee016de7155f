package com.elberex.plugin;

import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.unity3d.player.UnityPlayer;

/**
 * Weibo plugin, created by the game's scripts with the Unity object and method that receive share
 * and invite results as "code;message".
 */
public class ShareWeibo {

	public enum SHARE_TYPE {
		INVITE
	}

	private static final String LOG_TAG = "ShareWeibo";

	private static ShareWeibo sInstance;

	private String mObjName;
	private String mFuncName;

	public ShareWeibo(String objName, String funcName) {
		mObjName = objName;
		mFuncName = funcName;
		sInstance = this;
	}

	public static ShareWeibo Instance() {
		return sInstance;
	}

	public void handleResponse(Intent intent, IWeiboHandler.Response response) {
		Log.d(LOG_TAG, "handleResponse");
		WeiboShareAPI.handleWeiboResponse(intent, response);
	}

	public static void shareResult(int code, String msg) {
		UnityPlayer.UnitySendMessage(sInstance.mObjName, sInstance.mFuncName, code + ";" + msg);
	}
}
