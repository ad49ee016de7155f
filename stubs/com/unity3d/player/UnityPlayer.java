// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: it keeps the activity that
// hosts the game and logs, under the tag "Unity", each message that the game's scripts would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", obj + "." + method + "(" + msg + ")");
	}
}
