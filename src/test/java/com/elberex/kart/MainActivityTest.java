/*
 * Checks MainActivity as the game's scripts and the system see it, each test on a freshly set-up
 * activity. Messages to the game are read back from the log lines that
 * UnityPlayer.UnitySendMessage writes under the tag "Unity", as object.method(message). Started
 * activities are read from Robolectric's record. Dialog clicks that post work need the main looper
 * idled before their effects are checked.
 */
package com.elberex.kart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.elberex.plugin.ShareWeibo;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The six immersive flags the activity is expected to set on its window's decor view.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** What the game's scripts received through UnitySendMessage. */
	static List<String> game() {
		// Every Unity log line so far, in send order.
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			sent.add(item.msg);
		}
		return sent;
	}

	/**
	 * Runs work posted to the main looper, such as a dialog button's follow-up.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchAndFocusKeepTheGameFullScreen() {
		View decorView = activity.getWindow().getDecorView();
		// Focus gain must apply the flags. A later reset to 0, once dispatched as a visibility
		// change, must be undone by the activity.
		controller.windowFocusChanged(true);
		assertEquals(IMMERSIVE, decorView.getSystemUiVisibility());

		decorView.setSystemUiVisibility(0);
		decorView.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decorView.getSystemUiVisibility());
	}

	@Test
	public void waitingDialogShowsUntilDismissed() {
		activity.showWaitingDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.payisProcessing), shadowOf((android.app.ProgressDialog) dialog).getMessage());

		activity.dismissWaitingDialog();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void languageCodeComesFromTheWholeLocale() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			// zh_CN gives 1 while bare zh gives 0, so the code looks at the country as well as the
			// language. The default locale is restored afterwards because it is process-wide.
			assertEquals(1, activity.getCurrentLanguage());
			Locale.setDefault(Locale.CHINESE);
			assertEquals(0, activity.getCurrentLanguage());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void payChannelChoiceReachesTheGame() {
		activity.showSelectPayChannelDialog("Shop", "OnPayChannel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.alipaychannel).performClick();
		// Tapping the Alipay row closes the dialog and sends Ali; closing it with back sends
		// Cancel instead.
		assertFalse(dialog.isShowing());

		activity.showSelectPayChannelDialog("Shop", "OnPayChannel");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());

		assertEquals(Arrays.asList("Shop.OnPayChannel(Ali)", "Shop.OnPayChannel(Cancel)"), game());
	}

	@Test
	public void quitAsksAndOnlyEnsureFinishes() {
		// Back returns false and only opens the quit question; the negative button leaves the
		// activity running.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.whether_to_quit), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());

		// exitGame uses a different dialog, titled attention, whose positive button finishes the
		// activity.
		activity.exitGame();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.attention), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyListenerSeesEveryResult() {
		final List<String> seen = new ArrayList<String>();
		for (final String name : new String[] {"first", "second"}) {
			// Listeners are registered statically and both return true, yet the second still sees
			// request code 42, so a true return does not stop dispatch.
			MainActivity.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					seen.add(name + " " + requestCode);
					return true;
				}
			});
		}
		Intent request = new Intent("com.example.SOMETHING");
		activity.startActivityForResult(request, 42);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("first 42", "second 42"), seen);
	}

	@Test
	public void photoIsPickedOrTakenThenCropped() {
		// The third argument, 96, reaches the pick Intent as outputY.
		activity.SelectPhoto(128, 96, "file:///sdcard/portrait.jpg", 80);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals(96, pick.getIntExtra("outputY", 0));

		activity.TakePhoto(128, 128, "file:///sdcard/portrait.jpg", 80);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result, even with null data, is followed by a crop of the given file. The game
		// hears nothing until the crop result arrives.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("file:///sdcard/portrait.jpg", crop.getData().toString());
		assertTrue(game().isEmpty());

		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("GameCenter.OnChooseFileOk()"), game());
	}

	private static Intent weiboReply(int errCode, String transaction) {
		// Builds a reply as Weibo returns it: an error code and the transaction text, whose SHARE
		// or INVITE part decides the kind reported in the tests below.
		return new Intent().putExtra(WeiboShareAPI.ERR_CODE, errCode).putExtra(WeiboShareAPI.TRANSACTION, transaction);
	}

	@Test
	public void weiboShareReplyReachesTheGame() {
		new ShareWeibo("Social", "OnShareResult");
		// Delivered through onNewIntent; error 0 on a SHARE transaction reaches the game as
		// 0;share success.
		controller.newIntent(weiboReply(0, "1;SHARE"));
		assertEquals(Arrays.asList("Social.OnShareResult(0;share success)"), game());
	}

	@Test
	public void weiboInviteCancelFailureAndNoReply() {
		new ShareWeibo("Social", "OnShareResult");
		// Expected mapping: error 0 on INVITE gives 6;invite success, error 1 gives 2;user cancel,
		// an Intent with no error code sends nothing, and error 2 on INVITE gives 7;invite failed.
		controller.newIntent(weiboReply(0, "2;INVITE"));
		controller.newIntent(weiboReply(1, "3;SHARE"));
		controller.newIntent(new Intent());
		// A recreated activity handles the reply that it was started with.
		Robolectric.buildActivity(MainActivity.class, weiboReply(2, "4;INVITE")).setup(new Bundle());
		assertEquals(Arrays.asList("Social.OnShareResult(6;invite success)", "Social.OnShareResult(2;user cancel)",
				"Social.OnShareResult(7;invite failed)"), game());
	}
}
