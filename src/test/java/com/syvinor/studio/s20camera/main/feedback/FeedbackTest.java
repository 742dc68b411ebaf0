/*
 * Robolectric tests that drive the feedback screen S20FeedBackMoreActivity against a local
 * FeedbackServer. Each test starts the server and points the "feedback.server" system property at
 * it. It then opens the screen with product extras, types into it and clicks. Because sending and
 * loading finish on other threads, the tests poll the main looper until the adapter or a toast
 * changes. They check the JSON the server receives, the rows the list shows, replies fetched by
 * S20GetFeedBackService, the handling of an offline device and a stopped server, and history that
 * survives a restart.
 */
package com.syvinor.studio.s20camera.main.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.server.FeedbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {
	private FeedbackServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, and port() reports the one it got, so the
		// address in the property always matches the running server.
		server = new FeedbackServer(0);
		System.setProperty("feedback.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the property means each test's address comes only from its own startServer.
		System.clearProperty("feedback.server");
	}

	private static ActivityController<S20FeedBackMoreActivity> open() {
		// The intent carries the product name, version and version code the screen expects.
		// setup() then runs the activity through create, start and resume, so its views and
		// adapter exist when a test begins.
		Intent intent = new Intent("feedback.intent.openactivity").putExtra("product_name", "s20 camera")
				.putExtra("product_version", "1.1").putExtra("product_version_code", "2");
		return Robolectric.buildActivity(S20FeedBackMoreActivity.class, intent).setup();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks the condition every 20 ms and fails with "timed out" once 10 s have passed. Each
		// round idles the main looper, so callbacks posted from the sending or loading threads run
		// and can make the condition true.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	private static String shown(S20FeedBackMoreActivity activity, int position) {
		// Builds the row view for that position with the message list as parent and reads its
		// content text. Position 0 is the top row, where the tests expect the newest message.
		View item = activity.adapter.getView(position, null, activity.findViewById(R.id.feedback_lv_message));
		return ((TextView) item.findViewById(R.id.feedback_item_content)).getText().toString();
	}

	private static void send(S20FeedBackMoreActivity activity, String text) throws InterruptedException {
		// The count is taken before sending, so the wait ends only when a new row is added and not
		// on rows that were already there.
		int count = activity.adapter.getCount();
		activity.messageEdit.setText(text);
		activity.findViewById(R.id.feedback_btn_submit).performClick();
		waitFor(() -> activity.adapter.getCount() > count);
	}

	@Test
	public void sendsMessageToServerAndShowsItOnTop() throws Exception {
		S20FeedBackMoreActivity activity = open().get();
		View submit = activity.findViewById(R.id.feedback_btn_submit);
		// An empty message box leaves submit unclickable, and typing text makes it clickable.
		assertFalse(submit.isClickable());
		activity.messageEdit.setText("Flash does not fire");
		assertTrue(submit.isClickable());
		((EditText) activity.findViewById(R.id.feedback_et_address)).setText("me@example.org");
		submit.performClick();
		waitFor(() -> activity.adapter.getCount() > 0);

		JSONObject sent = new JSONObject(server.feedback.get(0));
		assertEquals("Flash does not fire", sent.getString("content"));
		assertEquals("me@example.org", sent.getString("email"));
		// The uid must equal a fresh FeedbackUtils.createUid() call, so createUid gives the same
		// value each time it is called here.
		assertEquals(FeedbackUtils.createUid(), sent.getString("uid"));
		assertEquals("Flash does not fire", shown(activity, 0));
		// After a successful send the box is emptied, which makes submit unclickable again.
		assertEquals("", activity.messageEdit.getText().toString());
		assertFalse(submit.isClickable());
		assertEquals(activity.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void attachedImageIsShownAndSent() throws Exception {
		S20FeedBackMoreActivity activity = open().get();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The content resolver serves a small 8x6 JPEG for this uri. The cursor below answers
		// every column with a file path, so the screen gets its file name from there.
		Uri uri = Uri.parse("content://gallery.test/images/7");
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return "/sdcard/DCIM/crash.jpg"; }
			public void close() {}
		});
		activity.findViewById(R.id.feedback_rl_addimage).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning RESULT_OK with the uri as data stands in for the user picking that image in
		// the gallery.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		assertEquals("crash.jpg", activity.imageNameView.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.image_layout).getVisibility());
		send(activity, "See the picture");
		JSONObject sent = new JSONObject(server.feedback.get(0));
		assertEquals("crash.jpg", sent.getString("screenshot"));
		// The image field holds the picture as Base64, and decoding it must give a usable bitmap.
		byte[] image = Base64.decode(sent.getString("image"), Base64.DEFAULT);
		assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
	}

	@Test
	public void replyFromServerIsShownAndItsTimeStored() throws Exception {
		// The reply is queued for this device's uid before the screen opens, so the first fetch
		// finds it.
		server.reply(FeedbackUtils.createUid(), "Fixed in \"1.2\"");
		S20FeedBackMoreActivity activity = open().get();
		// Android creates the service the screen binds in onStart; Robolectric leaves that to the test.
		ServiceController<S20GetFeedBackService> service = Robolectric.buildService(S20GetFeedBackService.class).create();
		waitFor(() -> activity.adapter.getCount() > 0);
		service.destroy();

		assertEquals("Fixed in \"1.2\"", shown(activity, 0));
		long time = activity.getSharedPreferences("cache", Context.MODE_PRIVATE).getLong("time", 0);
		// The fetch stores the reply's time under "time" in the "cache" preferences. Asking the
		// service again for replies after that time returns an empty JSON array, so the same reply
		// is not fetched twice.
		assertTrue(time > 0);
		assertEquals("[]", S20GetFeedBackService.fetchReplies(time));
	}

	@Test
	public void unsentMessageIsKeptForNextTime() throws Exception {
		S20FeedBackMoreActivity activity = open().get();
		View submit = activity.findViewById(R.id.feedback_btn_submit);
		submit.performClick();
		// A click with an empty message does nothing, so no progress dialog appears.
		assertFalse(activity.progressDialog.isShowing());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the screen treat the device as offline. It then shows the
		// no-network toast and does not start a send.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.messageEdit.setText("offline text");
		submit.performClick();
		assertEquals(activity.getString(R.string.feedback_fail_by_without_network), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.progressDialog.isShowing());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// With the server stopped, the send fails: the feedback_fail toast shows, nothing reaches
		// the server and no row is added. The unsent text must be saved, because a newly opened
		// screen shows it again.
		server.stop();
		activity.messageEdit.setText("server down");
		submit.performClick();
		waitFor(() -> activity.getString(R.string.feedback_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(server.feedback.isEmpty());
		assertEquals(0, activity.adapter.getCount());
		assertEquals("server down", open().get().messageEdit.getText().toString());
	}

	@Test
	public void historyIsStoredOnStopAndReadBackInOrder() throws Exception {
		ActivityController<S20FeedBackMoreActivity> controller = open();
		send(controller.get(), "first");
		send(controller.get(), "second");
		// Pausing and stopping the screen writes the history to CHATDATA.txt under the product's
		// directory. The write is not done by the time stop returns, so the test polls the file
		// until "first" appears.
		controller.pause().stop();
		File file = new File(ChatFileStore.getDirectory("s20 camera"), "CHATDATA.txt");
		waitFor(() -> ChatFileStore.read(file.getParent(), file.getName()).contains("first"));
		controller.destroy();

		// A new screen reads the file back with the newest message on top.
		S20FeedBackMoreActivity again = open().get();
		waitFor(() -> again.adapter.getCount() == 2);
		assertEquals("second", shown(again, 0));
		assertEquals("first", shown(again, 1));
	}
}
