// Stand-in for the Unity engine's UnityPlayerActivity, which is not rebuilt here: a plain Activity
// that makes itself UnityPlayer.currentActivity, as the engine's does for the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
