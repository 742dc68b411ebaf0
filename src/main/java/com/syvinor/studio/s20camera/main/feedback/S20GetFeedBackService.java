/*
 * Runs one background thread for the service's lifetime. The thread fetches replies over HTTP GET
 * and hands non-empty results to the app through LocalBroadcastManager, and onDestroy interrupts
 * it. The stored time is read from the "cache" preferences on every pass, so whatever updates it
 * there decides which replies come next. onBind returns a bare Binder with no methods, so binding
 * only keeps the service running.
 */
package com.syvinor.studio.s20camera.main.feedback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Bound while the feedback screen is shown: asks the feedback server for the replies newer than the
 *  stored time, every minute, and broadcasts them locally under ACTION_REPLIES with the extra "data". */
public class S20GetFeedBackService extends Service {
	public static final String ACTION_REPLIES = "feedback.intent.action.replies";
	private Thread poller;

	@Override
	public void onCreate() {
		super.onCreate();
		poller = new Thread() {
			public void run() {
				try {
					while (!isInterrupted()) {
						// With no time stored, 0 is sent.
						String data = fetchReplies(getSharedPreferences("cache", Context.MODE_PRIVATE).getLong("time", 0));
						// A failed fetch (null) or an empty array "[]" sends no broadcast.
						if (data != null && !data.equals("[]")) {
							LocalBroadcastManager.getInstance(S20GetFeedBackService.this)
									.sendBroadcast(new Intent(ACTION_REPLIES).putExtra("data", data));
						}
						// The interrupt from onDestroy ends a sleep with InterruptedException,
						// which leaves the loop.
						Thread.sleep(60 * 1000);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		poller.start();
	}

	static String fetchReplies(long time) {
		try {
			URL url = new URL(FeedbackUtils.server() + "/web_feedback_wallpaper/feedback/getreply.php?uid="
					+ URLEncoder.encode(FeedbackUtils.createUid(), "UTF-8") + "&time=" + time);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect wait is bounded, to 5 s.
			conn.setConnectTimeout(5 * 1000);
			// Any status other than 200 gives null, and so does any exception below, such as a
			// timeout.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}

	@Override
	public void onDestroy() {
		poller.interrupt();
		super.onDestroy();
	}
}
