/*
 * Helpers for the feedback screen: the server base, a device id, a connectivity check, and JSON
 * conversion of the chat history and of the server's replies. The two JSON shapes differ: the
 * stored history keeps all five message fields, while replies carry only content and a millisecond
 * time. Every converter returns what it could read and swallows JSON errors.
 */
package com.syvinor.studio.s20camera.main.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FeedbackUtils {

	/** The feedback server: system property feedback.server, by default the address the app names. */
	public static String server() {
		return System.getProperty("feedback.server", "http://203.0.113.10:8000");
	}

	/** The same id on every start of the same device, so the server's replies find it. */
	public static String createUid() {
		// nameUUIDFromBytes gives a name-based (MD5, version 3) UUID, so the same build values
		// always give the same id. getBytes uses the platform charset.
		return UUID.nameUUIDFromBytes((Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT
				+ Build.FINGERPRINT).getBytes()).toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service, or no active network, counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The history as stored in CHATDATA.txt. */
	public static JSONArray toJsonArray(List<FeedbackMessage> messages) {
		JSONArray array = new JSONArray();
		// A JSONException stops the loop, and the entries put so far are returned.
		try {
			for (FeedbackMessage message : messages) {
				array.put(new JSONObject().put("content", message.content).put("time", message.timeText)
						.put("type", message.type).put("seen", message.seen).put("millis", message.timeMillis));
			}
		} catch (JSONException e) {
		}
		return array;
	}

	public static List<FeedbackMessage> parseMessages(String json) {
		List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
		try {
			// Missing keys get the opt defaults ("", 0, false), so a sparse entry still loads.
			// Text that is not a JSON array yields an empty list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				FeedbackMessage message = new FeedbackMessage();
				message.content = object.optString("content");
				message.timeText = object.optString("time");
				message.type = object.optInt("type");
				message.seen = object.optBoolean("seen");
				message.timeMillis = object.optLong("millis");
				messages.add(message);
			}
		} catch (JSONException e) {
		}
		return messages;
	}

	/** The server's replies: [{"content": text, "time": milliseconds}, ...]. */
	public static List<FeedbackMessage> parseReceivedMessages(String json) {
		List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				FeedbackMessage message = new FeedbackMessage();
				// getString and getLong are strict: the first entry that lacks a key ends parsing,
				// keeping the entries before it.
				message.content = array.getJSONObject(i).getString("content");
				message.timeMillis = array.getJSONObject(i).getLong("time");
				// The time is formatted in the device's default time zone. seen stays false, so
				// new replies show as unseen.
				message.timeText = format.format(new Date(message.timeMillis));
				message.type = 1;
				messages.add(message);
			}
		} catch (JSONException e) {
		}
		return messages;
	}
}
