/*
 * Runs the whole update path against a local HTTP address. checkUpdate on MainActivity must start
 * UpdateProject, which is then built from that Intent and left to download on its own thread. The
 * success test serves known bytes and expects an installer Intent whose file holds exactly those
 * bytes. The failure test points at a closed port and expects no Intent at all.
 */
package com.elberex.kart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateProjectTest {

	/** checkUpdate on the game's activity, then UpdateProject as the host starts it, until it finishes. */
	private static UpdateProject runUpdate(String url) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.checkUpdate(url);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateProject.class.getName(), started.getComponent().getClassName());
		UpdateProject update = Robolectric.buildActivity(UpdateProject.class, started).setup().get();
		// Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
		// the worker's runOnUiThread callback can run and finish the activity.
		for (int i = 0; i < 500 && !update.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(update.isFinishing());
		return update;
	}

	@Test
	public void downloadedPackageGoesToTheInstaller() throws Exception {
		final byte[] apk = "not really an apk".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, read back below for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/kart.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, apk.length);
				OutputStream out = exchange.getResponseBody();
				out.write(apk);
				out.close();
			}
		});
		server.start();
		try {
			UpdateProject update = runUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/kart.apk");
			Intent install = shadowOf(update).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Reading the file at the Intent's path proves the download was written in full before
			// the installer was asked for.
			assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadStartsNoInstaller() throws Exception {
		// Binding and closing a socket yields a port with nothing listening, so the connection
		// fails and UpdateProject must only log and finish.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		UpdateProject update = runUpdate("http://127.0.0.1:" + port + "/kart.apk");
		assertNull(shadowOf(update).getNextStartedActivity());
	}
}
