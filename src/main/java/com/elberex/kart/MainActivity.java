/*
 * Unity host activity that adds native services the game calls: immersive full screen, quit
 * confirmation, a waiting dialog, a payment channel picker, gallery or camera portraits with
 * cropping, an update launcher, and Weibo share results. The picker and the portrait flow answer
 * the game through UnityPlayer.UnitySendMessage, the portrait flow to the "GameCenter" object.
 * SelectPhoto and TakePhoto store the size and target URI in fields that cropPhotoSetting and
 * onActivityResult read later, so one of them must run before a photo result arrives. Listeners
 * registered in the static set see every activity result before this class handles it.
 */
package com.elberex.kart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.elberex.plugin.ShareWeibo;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends UnityPlayerActivity implements IWeiboHandler.Response {

	/**
	 * Width and height become the crop output size in pixels.
	 */
	private int mPhotoWidth;
	private int mPhotoHeight;
	private String mPhotoPath;
	private int mPhotoQuality;
	/**
	 * Target of both the camera and the crop; the crop after a camera shot reads from and writes
	 * back to this same URI.
	 */
	private Uri mPhotoUri;

	private ProgressDialog waitingForPayDialog;
	private ImageButton aliPayChannelButton = null;
	private ImageButton iAppPayChannelButton = null;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	private static final String TEMP_PORTRAIT = "ElberexKart_TempPortrait.jpg";                   // 头像缓存文件名

	private static final String LOG_TAG = "Elberex Kart";

	private static final String PORTRAIT_MANAGER_OBJ = "GameCenter";           // 头像管理器

	private static final String IMAGE_TYPE = "image/*";                                         // 文件类型：图片

	private static final int REQUEST_SELECT_PHOTO = 1;                                          // 请求代码 - 从图库选择
	private static final int REQUEST_TAKE_PHOTO = 2;                                            // 请求代码 - 拍照

	/**
	 * A LinkedHashSet calls listeners in registration order and ignores a second registration of
	 * the same listener; being static, it outlives any single activity instance.
	 */
	private static Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<PreferenceManager.OnActivityResultListener>();

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate");
		//隐藏状态栏
		UiChangeListener();

		// A pending Weibo response is handed over here only when the activity is rebuilt from
		// saved state; responses arriving while it is alive come through onNewIntent.
		if (ShareWeibo.Instance() != null) {
			if (savedInstanceState != null) {
				ShareWeibo.Instance().handleResponse(getIntent(), this);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onWindowFocusChanged(boolean hasFocus ){  
		super.onWindowFocusChanged(hasFocus);  
		//获得当前 physical Activity 的 View  
		View decorView = getWindow().getDecorView();  

		// The flags are reapplied whenever the window regains focus, for example after a dialog
		// closes; immersive sticky mode needs API 19 (KitKat).
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			// Android 4.4 以上  
			decorView.setSystemUiVisibility(  
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
					|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
					|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
					|View.SYSTEM_UI_FLAG_FULLSCREEN  
					|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  
		}  
	}  

	@SuppressLint("InlinedApi")
	public void UiChangeListener(){  
		final View decorView = getWindow().getDecorView();  
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){  
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {  

				@Override  
				public void onSystemUiVisibilityChange(int visibility) {  
					// The system clears the fullscreen bit when the bars reappear, so finding it
					// cleared means the bars must be hidden again.
					if((visibility&View.SYSTEM_UI_FLAG_FULLSCREEN)==0){  
						decorView.setSystemUiVisibility(  
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
								|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
								|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
								|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
								|View.SYSTEM_UI_FLAG_FULLSCREEN  
								|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  
					}  
				}  
			});  
		}  
	}  

	/**
	 * Posted to the UI thread so it can be called from any thread. The dialog cannot be cancelled,
	 * so only dismissWaitingDialog closes it. A call while the dialog shows keeps that dialog.
	 */
	public void showWaitingDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Leaving a showing dialog in place means repeated calls never stack several
				// dialogs.
				if (waitingForPayDialog != null && waitingForPayDialog.isShowing()) {
					return;
				}
				waitingForPayDialog = new ProgressDialog(MainActivity.this);
				waitingForPayDialog.setMessage(getString(R.string.payisProcessing));
				waitingForPayDialog.setIndeterminate(false);
				waitingForPayDialog.setCancelable(false);
				waitingForPayDialog.show();
			}
		});
	}

	/**
	 * Posted to the UI thread as well, so it runs after any show request posted earlier.
	 */
	public void dismissWaitingDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (waitingForPayDialog.isShowing()) {
					waitingForPayDialog.dismiss();
				}
			}
		});
	}

	public byte getCurrentLanguage() {
		// Locale.toString gives forms like "zh_TW", which maps to 2; a plain language such as "en"
		// or any unlisted pair returns 0.
		String lang = Locale.getDefault().toString();
		Log.d("lang", lang);
		if (lang.equalsIgnoreCase("zh_CN"))
			return 1;
		if (lang.equalsIgnoreCase("zh_TW"))
			return 2;
		if (lang.equalsIgnoreCase("ko_KR"))
			return 3;
		if (lang.equalsIgnoreCase("ja_JP"))
			return 4;
		if (lang.equalsIgnoreCase("vi_VN"))
			return 5;
		//补充泰国语的判断
		if (lang.equalsIgnoreCase("th_TH"))
			return 6;
		return 0;
	}



	/**
	 * The game receives "Aibei" or "Ali" for a chosen channel and "Cancel" otherwise, always
	 * through objName and funcName.
	 */
	public void showSelectPayChannelDialog(final String objName,
			final String funcName) {
		runOnUiThread(new Runnable() {
			public void run() {
				final AlertDialog selectChannelAlertDialog = new AlertDialog.Builder(
						MainActivity.this).create();
				selectChannelAlertDialog.show();
				final Window win = selectChannelAlertDialog.getWindow();
				// The custom layout is set after show, because AlertDialog builds its own content
				// during its first show and would otherwise replace it.
				win.setContentView(R.layout.select_pay_channel);
				iAppPayChannelButton = win
						.findViewById(R.id.iapppaychannel);
				iAppPayChannelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.d("Pay", "IappPay");
						UnityPlayer.UnitySendMessage(objName, funcName, "Aibei");
						selectChannelAlertDialog.dismiss();
					}
				});
				aliPayChannelButton = win
						.findViewById(R.id.alipaychannel);
				aliPayChannelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.d("Pay", "AliPay");
						UnityPlayer.UnitySendMessage(objName, funcName, "Ali");
						selectChannelAlertDialog.dismiss();
					}
				});
				// Any key event that reaches the dialog counts as a cancel and is consumed by
				// returning true.
				selectChannelAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						Log.d(LOG_TAG, "cancel pay");
						UnityPlayer.UnitySendMessage(objName, funcName, "Cancel");
						selectChannelAlertDialog.dismiss();
						return true;
					}
				});
				// Covers cancellation that does not go through the key listener, such as touching
				// outside the dialog.
				selectChannelAlertDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Log.d(LOG_TAG, "touch cancel");
						UnityPlayer.UnitySendMessage(objName, funcName, "Cancel");
						selectChannelAlertDialog.dismiss();
					}
				});
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(LOG_TAG, "onKeyDown");
		switch (keyCode) {
		// Back asks for confirmation: the positive button finishes the activity, while the
		// negative one only closes the dialog.
		case KeyEvent.KEYCODE_BACK:
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder build = new AlertDialog.Builder(
							MainActivity.this);
					build.setTitle(getString(R.string.attention))
					.setMessage(getString(R.string.whether_to_quit))
					.setPositiveButton(getString(R.string.Ensure),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							finish();
						}
					})
					.setNegativeButton(getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					}).show();
				}
			});
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Shows the same quit confirmation as the back key, for the game to call from any thread.
	 */
	public void exitGame() {
		Log.d(LOG_TAG, "exitGame");
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder build = new AlertDialog.Builder(
						MainActivity.this);
				build.setTitle(getString(R.string.attention))
				.setMessage(getString(R.string.whether_to_quit))
				.setPositiveButton(getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				})
				.setNegativeButton(getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
			}
		});
	}

	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		onActivityResultListeners.add(listener);
	}
	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityreListeners() {
		return onActivityResultListeners;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "onActivityResult");
		// External listeners run first and see every request code, including this class's own
		// photo codes.
		for (PreferenceManager.OnActivityResultListener listener : getOnActivityreListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
		// Both a gallery pick and the crop after a camera shot return under this code, because
		// cropPhotoSetting always requests it; the game is told only after the cropped image has
		// been written to mPhotoUri.
		case REQUEST_SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				UnityPlayer.UnitySendMessage(PORTRAIT_MANAGER_OBJ, "OnChooseFileOk", "");
			}
			break;
		case REQUEST_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// The camera wrote its picture to mPhotoUri, and the crop is now started on that
				// same image.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mPhotoUri, IMAGE_TYPE);
				cropPhotoSetting(intent);
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(LOG_TAG, "onNewIntent");
		if (ShareWeibo.Instance() != null) {
			ShareWeibo.Instance().handleResponse(intent, this);
		}
	}

	static public void Log(String s, Object... params) {
		// Formats only when s is non-null; for example, Log("w=%d", 5) logs "w=5".
		Log.d(LOG_TAG, (s != null)?String.format(s, params):s);
	}

	/**
	 * The gallery is opened with the crop extras, so the user picks an image and crops it in one
	 * step.
	 */
	public void SelectPhoto(int width, int height, String path, int quality) {

		mPhotoWidth = width;
		mPhotoHeight = height;
		mPhotoPath = path;
		mPhotoQuality = quality;
		mPhotoUri = Uri.parse(mPhotoPath);


		Intent it = new Intent(Intent.ACTION_PICK);
		it.setType(IMAGE_TYPE);
		cropPhotoSetting(it);

	}

	private void cropPhotoSetting(Intent intent) {
		if (intent != null) {
			// Asks for a 1:1 crop scaled to mPhotoWidth by mPhotoHeight and saved as JPEG at
			// mPhotoUri, instead of returned as bitmap data.
			intent.putExtra("crop", "true")
			.putExtra("aspectX", 1)
			.putExtra("aspectY", 1)
			.putExtra("outputX", mPhotoWidth)
			.putExtra("outputY", mPhotoHeight)
			.putExtra("scale", true)
			.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
			.putExtra("return-data", false)
			.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
			.putExtra("noFaceDetection", true);
			startActivityForResult(intent, REQUEST_SELECT_PHOTO);
		}
	}

	public void TakePhoto(int width, int height, String path, int quality) {

		mPhotoWidth = width;
		mPhotoHeight = height;
		mPhotoPath = path;
		mPhotoQuality = quality;
		mPhotoUri = Uri.parse(mPhotoPath);

		// The camera saves its full image to mPhotoUri; cropping follows once this request returns
		// in onActivityResult.
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
		startActivityForResult(it, REQUEST_TAKE_PHOTO);

	}
	private File getTempFile() {
		// Points to a fixed file name at the root of external storage.
		return new File(Environment.getExternalStorageDirectory(), TEMP_PORTRAIT);
	}
	private Uri GetTempUri() {
		return Uri.fromFile(getTempFile());
	}

	// 转跳到升级程序 UpdateProject
	public void checkUpdate(String url)
	{
		// The URL reaches UpdateProject as the "updateURL" extra.
		Intent intent = new Intent(this, UpdateProject.class);
		intent.putExtra("updateURL", url);
		startActivity(intent);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.d(LOG_TAG, "Weibo onResponse");
		// The transaction must hold at least two ';'-separated parts, the second naming the share
		// type; invites and shares report different codes.
		String[] strs = baseResp.transaction.split(";");
		switch (baseResp.errCode) {
		// errCode 0 reports 6 for an invite and 0 for a share, 1 reports 2 (user cancel), and 2
		// reports 7 for an invite and 1 for a share.
		case 0:
			if( strs[1].equalsIgnoreCase(ShareWeibo.SHARE_TYPE.INVITE.toString()) )
			{
				ShareWeibo.shareResult(6, "invite success");
			}
			else
			{
				ShareWeibo.shareResult(0, "share success");
			}

			break;
		case 1:
			ShareWeibo.shareResult(2, "user cancel");
			break;
		case 2:
			if( strs[1].equalsIgnoreCase(ShareWeibo.SHARE_TYPE.INVITE.toString()) )
			{
				ShareWeibo.shareResult(7, "invite failed");
			}
			else
			{
				ShareWeibo.shareResult(1, "share failed");
			}

			break;
		// Any other error code reports nothing to the game.
		default:
			break;
		}
	}
}
