/*
 * Runs the game's Java side once, as the scripts would call it, and prints each result: the
 * language code, a pay channel choice, the more games screen and the update screen. Started
 * screens are only read from Robolectric's record, so UpdateProject never runs and nothing is
 * downloaded. The messages sent to the game are printed last, from the log that
 * MainActivityTest.game reads.
 */
package com.elberex.kart;

import static org.robolectric.Shadows.shadowOf;

import com.elberex.MoreGame.MoreGameManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the Android host (Robolectric) launches MainActivity, and this plays the game's scripts'
 * part, printing what the game receives and which screen opens. Run: mvn -q test -Dtest=GameScriptExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptExample {

	@Test
	public void play() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Read the way the game's scripts reach the activity; setup has already run onCreate.
		MainActivity activity = (MainActivity) UnityPlayer.currentActivity;
		System.out.println("Language code: " + activity.getCurrentLanguage());

		activity.showSelectPayChannelDialog("Shop", "OnPayChannel");
		System.out.println("Pay channel dialog shown; the player taps Alipay");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alipaychannel).performClick();

		MoreGameManager moreGames = new MoreGameManager();
		moreGames.Init();
		moreGames.SetLanguageData("More games", "Close", "Recommended", "Ours", "Installed", "Not installed",
				"Download", "Open", "Community", "Help", "Mail");
		moreGames.AddSelfData("assets://kart.png", "Kart", "Our kart", "http://community.example/kart", "Drive fast", "kart@example.com");
		moreGames.Open();
		System.out.println("Screen opened: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.checkUpdate("http://localhost/kart.apk");
		System.out.println("Screen opened: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Includes Shop.OnPayChannel(Ali) from the tap above.
		for (String message : MainActivityTest.game()) {
			System.out.println("Game received: " + message);
		}
	}
}
