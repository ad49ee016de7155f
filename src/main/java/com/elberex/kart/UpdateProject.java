/*
 * The download runs on a worker thread and reports back through runOnUiThread, which dismisses the
 * dialog and finishes the activity whether or not the download succeeded.
 */
package com.elberex.kart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the package at the extra "updateURL" into the app's own storage while a dialog shows,
 * then hands it to the system installer. A failed download is logged and installs nothing.
 */
public class UpdateProject extends Activity {

	private static final String LOG_TAG = "Elberex Kart";

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private ProgressDialog downloadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = getIntent().getStringExtra("updateURL");
		// A fixed name in the app's external files directory, so each update overwrites the
		// previous file.
		final File apk = new File(getExternalFilesDir(null), "update.apk");

		downloadingDialog = new ProgressDialog(this);
		downloadingDialog.setMessage(getString(R.string.downloading));
		downloadingDialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot dismiss it while the worker runs.
		downloadingDialog.setCancelable(false);
		downloadingDialog.show();

		// Android refuses network access on the main thread, hence the worker.
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n;
					// read returns -1 at end of stream, which ends the loop; each chunk is at most
					// 8192 bytes.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					Log.e(LOG_TAG, "update download failed: " + url, e);
				}
				// A final copy of ok, because the inner Runnable can only capture a final local.
				final boolean downloaded = ok;
				// Dismissing the dialog and starting the installer must happen on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						downloadingDialog.dismiss();
						if (downloaded) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), APK_TYPE);
							startActivity(install);
						}
						finish();
					}
				});
			}
		}).start();
	}
}
