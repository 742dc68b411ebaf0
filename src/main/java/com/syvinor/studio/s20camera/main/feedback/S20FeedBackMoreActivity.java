/*
 * Collects a feedback message, an optional picked image and an optional contact address, and posts
 * them as JSON to a feedback server. It also shows a list of sent messages and received replies.
 * onCreate fills one reusable payload with device and product details and loads the saved chat
 * history on a background thread. Background work reports back through a main-thread Handler using
 * codes 100 (sent), 200 (failed) and 300 (history loaded). Replies arrive as local broadcasts
 * while the activity is started, and onStop writes the whole message list back to CHATDATA.txt.
 * Unsent text is kept in the "cache" preferences under "content_cache" so it can be restored
 * later.
 */
package com.syvinor.studio.s20camera.main.feedback;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S20FeedBackMoreActivity extends AppCompatActivity implements
		OnClickListener {
	EditText messageEdit;
	/**
	 * Static, so its value is shared by every instance; onCreate and the list's touch listener
	 * both set it to true.
	 */
	public static boolean feedbackEnabled = true;
	private Bitmap selectedBitmap;
	ProgressDialog progressDialog;
	private EditText addressEdit;
	private Button submitButton;
	private ListView messageList;
	/**
	 * Newest entries sit at index 0: sent messages and received replies are both inserted at the
	 * front, while saved history is appended at the end.
	 */
	List<FeedbackMessage> messages;
	FeedbackMessage newMessage;
	FeedbackAdapter adapter;
	private ImageButton backButton;
	private ImageView backImageView;
	private RelativeLayout addImageLayout;
	private TelephonyManager telephonyManager;
	/**
	 * Submit adds the single shared payload here; the upload thread reads only element 0 and
	 * clears the list in its finally block.
	 */
	private List<FeedbackPayload> pendingPayloads;

	private ImageView imageView;
	public int statusBarColor;
	public String productVersion;
	public String productVersionCode;
	private SharedPreferences prefs;
	Editor prefsEditor;
	Handler handler;
	TextView imageNameView;
	String messageText;
	private String addressText;
	/**
	 * Created once per onCreate and reused for every submit, so its device fields persist while
	 * content, email, image and screenshotName are overwritten or reset per send.
	 */
	private FeedbackPayload payload;
	public static String productName = "s20 camera";
	String savedChatData;
	private String imageName;
	private final String sendUrl = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php";
	private JSONArray chatArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity_main);
		Intent intent = getIntent();
		// The product details and status bar color are read only when started with this action;
		// otherwise productName keeps its static value and the version fields stay null.
		if ("feedback.intent.openactivity".equals(intent.getAction())) {
			productName = intent.getStringExtra("product_name");
			productVersion = intent.getStringExtra("product_version");
			productVersionCode = intent.getStringExtra("product_version_code");
			statusBarColor = intent.getIntExtra("status_bar_color", getResources().getColor(R.color.feedback_title_color));
		}

		backButton = (ImageButton) findViewById(R.id.back);
		backImageView = (ImageView) findViewById(R.id.back);
		messageEdit = (EditText) findViewById(R.id.feedback_et_message);
		addressEdit = (EditText) findViewById(R.id.feedback_et_address);
		imageNameView = (TextView) findViewById(R.id.feedback_tv_image_name);
		submitButton = (Button) findViewById(R.id.feedback_btn_submit);
		addImageLayout = (RelativeLayout) findViewById(R.id.feedback_rl_addimage);
		messageList = (ListView) findViewById(R.id.feedback_lv_message);
		imageView = (ImageView) findViewById(R.id.image);

		backButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage(getResources().getString(
				R.string.feedback_sending));
		progressDialog.setCancelable(false);

		// The watcher is registered before the cached text is restored at 135, so restoring
		// non-empty text also turns the submit button blue and clickable.
		messageEdit.addTextChangedListener(messageWatcher);
		addImageLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		pendingPayloads = new ArrayList<FeedbackPayload>();
		payload = new FeedbackPayload();
		messages = new ArrayList<FeedbackMessage>();
		prefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		messageEdit.setText(prefs.getString("content_cache", ""));

		feedbackEnabled = true;

		if (chatArray == null) {
			chatArray = new JSONArray();
		}

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		payload.uid = FeedbackUtils.createUid();
		payload.phoneModel = Build.MODEL;
		payload.androidVersion = Build.VERSION.RELEASE;
		payload.country = telephonyManager.getNetworkCountryIso();
		payload.operator = telephonyManager.getNetworkOperatorName();
		payload.productName = productName;
		payload.productVersion = productVersion;
		payload.productVersionCode = productVersionCode;
		try {
			synchronized (S20FeedBackMoreActivity.class) {
				// When no version was passed in, fixed defaults are sent instead of nulls.
				if (productVersion == null) {
					payload.productVersion = "1.1";
					payload.productVersionCode = "2";
				}
			}
		} catch (Exception e) {
		}

		// Handler() binds to the main thread's looper, so each case below runs on the UI thread
		// and may touch views and the adapter.
		if (handler == null) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Success: clears the cached draft, the input fields and the attached image,
					// then shows the sent text at the top of the list with the current time.
					case 100:
						progressDialog.cancel();
						try {
							ToastHelper
									.makeText(S20FeedBackMoreActivity.this,
											getResources().getString(
													R.string.feedback_succeed))
									.show();
						} catch (Exception e) {
						}

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						newMessage = new FeedbackMessage();
						newMessage.timeText = sdf.format(new Date());
						newMessage.content = messageText;
						newMessage.type = 0;
						newMessage.seen = true;
						messages.add(0, newMessage);
						prefsEditor.putString("content_cache", "");
						prefsEditor.apply();
						messageEdit.setText("");
						imageNameView.setText("");
						selectedBitmap = null;
						payload.image = null;
						payload.screenshotName = null;

						adapter.notifyDataSetChanged();
						break;
					// Failure: keeps the typed text in the cache so the next onCreate puts it back
					// into the message field.
					case 200:
						progressDialog.cancel();
						try {
							ToastHelper.makeText(S20FeedBackMoreActivity.this,
									getResources().getString(R.string.feedback_fail))
									.show();
						} catch (Exception e) {
						}
						prefsEditor.putString("content_cache", messageText);
						prefsEditor.apply();
						break;
					// Load history messages from local storage
					case 300:
						if (savedChatData != null && !savedChatData.equals("")) {
							messages.addAll(FeedbackUtils
									.parseMessages(savedChatData));
						}
						adapter.notifyDataSetChanged();
						break;
					}
					super.handleMessage(msg);
				}
			};
		}

		// File reads run off the UI thread; createFile is called before read so the history file
		// exists on a first run.
		Thread getChatMessages = new Thread() {
			public synchronized void run() {
				ChatFileStore.createFile(
						ChatFileStore.getDirectory(productName),
						"CHATDATA.txt");
				savedChatData = ChatFileStore.read(
						ChatFileStore.getDirectory(productName),
						"CHATDATA.txt");
				Message message = new Message();
				message.what = 300;
				handler.sendMessage(message);
			}
		};
		getChatMessages.start();

		adapter = new FeedbackAdapter(this, messages);
		messageList.setAdapter(adapter);
		// Any touch marks every message as seen; returning false leaves the event to the ListView,
		// so scrolling still works.
		messageList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				for (int i = 0; i < messages.size(); i++) {
					messages.get(i).seen = true;
				}
				adapter.notifyDataSetChanged();
				feedbackEnabled = true;
				return false;
			}
		});
		getWindow().setBackgroundDrawable(null);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {

		}

	};

	/**
	 * Inserts parsed replies at the front of the list, then stores the largest timeMillis of all
	 * messages under "time". For example, timestamps 5, 12 and 9 store 12.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (action == S20GetFeedBackService.ACTION_REPLIES) {
				String data = intent.getStringExtra("data");
				if (data == null || data.equals("")) {
					return;
				}
				messages.addAll(0, FeedbackUtils.parseReceivedMessages(data));
				if (!messages.isEmpty()) {
					long maxTime = 0;
					for (FeedbackMessage message : messages) {
						if (maxTime < message.timeMillis) {
							maxTime = message.timeMillis;
						}
					}
					prefsEditor.putLong("time", maxTime).apply();
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Binding to the service and registering the receiver here is paired with unbinding and
	 * unregistering in onStop, so replies are received only while the activity is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		bindService(new Intent(this, S20GetFeedBackService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(S20GetFeedBackService.ACTION_REPLIES);
		LocalBroadcastManager.getInstance(S20FeedBackMoreActivity.this).registerReceiver(receiver, filter);

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
			overridePendingTransition(0, R.anim.activity_out);
			return;
		}
		// Opens the gallery picker; request code 0x01 is the one onActivityResult checks for. If
		// no activity can handle the pick, a "no image" toast is shown instead.
		if (view.getId() == R.id.feedback_rl_addimage) {
			try {
				final Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getImage, 0x01);
			} catch (Exception e) {
				try {
					ToastHelper.makeText(S20FeedBackMoreActivity.this, getResources().getString(R.string.feedback_no_find_image)).show();
				} catch (Exception e1) {

				}
				return;
			}
			return;
		}

		// The progress dialog is shown before validation, so an empty message has to cancel it
		// again before returning.
		if (view.getId() == R.id.feedback_btn_submit) {

			try {
				progressDialog.show();
			} catch (Exception e) {
			}

			messageText = messageEdit.getText().toString();
			addressText = addressEdit.getText().toString();

			if (messageText.equals("") || messageText == null) {
				progressDialog.cancel();
				return;
			}
			payload.content = messageText;

			if (addressText != null && !addressText.equals("")) {
				payload.email = addressText;
			} else {
				payload.email = "";
			}

			// A recycled bitmap cannot be compressed, so it is skipped. If compression throws,
			// payload.image keeps whatever it held before.
			if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
				try {
					// JPEG-compress the picked image and send it as Base64
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] bytes = stream.toByteArray();
					stream.close();
					payload.image = Base64.encodeToString(bytes, Base64.DEFAULT);
				} catch (IOException e) {
					// Ignore
				}
			}

			// With no network, nothing is sent: the text goes into the cache and the dialog closes
			// straight away.
			if (FeedbackUtils.isNetworkAvailable(S20FeedBackMoreActivity.this)) {
				pendingPayloads.add(payload);
				// The thread always posts exactly one result message. Any exception counts as
				// failure (200), and the finally block clears pendingPayloads before the handler
				// sees the result.
				final Thread postFeedback = new Thread() {

					public void run() {
						final Message message = new Message();
						try {
							String feedbackJson = buildPayloadJson(pendingPayloads);
							boolean isSuccessful = postFeedback(feedbackJson);
							if (isSuccessful) {
								message.what = 100;
							} else {
								message.what = 200;
							}
						} catch (Exception e) {
							message.what = 200;
						} finally {
							pendingPayloads.clear();
						}
						handler.sendMessage(message);
					}
				};
				postFeedback.start();

			} else {
				try {
					ToastHelper.makeText(
							S20FeedBackMoreActivity.this,
							getResources().getString(
									R.string.feedback_fail_by_without_network))
							.show();
				} catch (Exception e) {
				}
				prefsEditor.putString("content_cache", messageText);
				prefsEditor.apply();
				progressDialog.cancel();
			}
		}
	}

	/**
	 * Builds one flat JSON object from the first payload only; further entries in the list are
	 * ignored. A null or empty list returns "" without putting any keys.
	 */
	public static String buildPayloadJson(List<FeedbackPayload> payloads) throws JSONException {
		JSONObject resultObject = new JSONObject();
		if (payloads == null || payloads.size() <= 0) {
			return "";
		}
		resultObject.put("uid", payloads.get(0).uid);
		resultObject.put("content", payloads.get(0).content);
		resultObject.put("email", payloads.get(0).email);
		resultObject.put("phone_model", payloads.get(0).phoneModel);
		resultObject.put("android_version", payloads.get(0).androidVersion);
		resultObject.put("country", payloads.get(0).country);
		resultObject.put("operator", payloads.get(0).operator);
		resultObject.put("image", payloads.get(0).image);
		resultObject.put("screenshot", payloads.get(0).screenshotName);
		resultObject.put("product_name", payloads.get(0).productName);
		resultObject.put("product_version",
				payloads.get(0).productVersion);
		resultObject.put("product_version_code",
				payloads.get(0).productVersionCode);
		return resultObject.toString();
	}

	/**
	 * Returns true only for HTTP 200; any other status returns false, and network errors propagate
	 * to the caller. The connect timeout is 5 seconds, and the JSON string is written as the raw
	 * request body.
	 */
	public static boolean postFeedback(String payloadJson) throws Exception {
		int responseCode = 0;
		// The endpoint is the base returned by FeedbackUtils.server() with the fixed feedback path
		// appended.
		URL url = new URL(FeedbackUtils.server() + "/web_feedback_wallpaper/feedback/insertdb_back.php");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Charset", "utf-8");
		conn.connect();
		try {
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(payloadJson.getBytes());
			outputStream.flush();
			outputStream.close();
			responseCode = conn.getResponseCode();
		} finally {
			// Disconnects in finally so the connection is released even when writing or reading
			// the status throws; the status is checked only afterwards.
			conn.disconnect();
		}
		if (responseCode == HttpURLConnection.HTTP_OK) {
			return true;
		} else {
			return false;
		}
	}

	private TextWatcher messageWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(
				CharSequence s,
				int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(
				CharSequence s,
				int start, int count, int after) {
		}

		// Submit is clickable only while the message field holds at least one character, which
		// also changes its background to signal the state.
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(R.drawable.feedback_btn_blue_bg);
			} else {
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.feedback_btn_gray_bg);
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// The JSON array is built on the UI thread from the current list, so the writer thread
		// gets a snapshot and not the live list.
		this.chatArray = FeedbackUtils.toJsonArray(messages);
		final JSONArray chat = this.chatArray;
		final Thread writeChat = new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				ChatFileStore.write(chat.toString(),
						ChatFileStore.getDirectory(productName),
						"CHATDATA.txt");
				if (chatArray != null) {
					chatArray = null;
				}
			}
		});
		writeChat.start();
		// Exceptions from unbinding or unregistering are swallowed, so onStop always finishes.
		try {
			unbindService(serviceConnection);
			LocalBroadcastManager.getInstance(S20FeedBackMoreActivity.this).unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the gallery result. The bitmap is decoded for upload, and the file name is shown
	 * only when the DATA column yields a path containing "/".
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0x01) {
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					return;
				}
				Cursor cursor = null;
				try {
					Uri uri = intent.getData();
					try {
						// A decode failure leaves selectedBitmap null, so submit sends no image
						// data, although the file name may still be set below.
						selectedBitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), uri);
					} catch (Exception e) {
						selectedBitmap = null;
					}
					String[] projection = { MediaStore.Images.Media.DATA };
					cursor = getContentResolver().query(uri, projection,
							null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(projection[0]);
					imageName = cursor.getString(columnIndex);
					// The name is taken after the last slash, for example "dir/pic.jpg" becomes
					// "pic.jpg". A path without a slash, or a null path, sets the name to null,
					// and then neither the name nor the preview is shown.
					int lastIndex = imageName == null ? -1 : imageName.lastIndexOf("/");
					if (lastIndex != -1) {
						imageName = imageName.substring(lastIndex + 1);
					} else {
						imageName = null;
					}
					payload.screenshotName = imageName;
					if (imageName != null && !imageName.equals("")) {
						imageNameView.setText(imageName);
						// Preview is a center-cropped thumbnail at one tenth of full size, loaded
						// without disk caching.
						Glide.with(this)
								.load(uri)
								.centerCrop()
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.thumbnail(0.1f)
								.into(imageView);
						findViewById(R.id.image_layout)
								.setVisibility(View.VISIBLE);
					}
					cursor.close();
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					return;
				}
			}
		}
	}

	/**
	 * Back finishes the activity with the same exit animation as the back button and returns true,
	 * so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(
			int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.activity_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Frees the picked bitmap's pixels, empties the in-memory lists and detaches the watcher from
	 * the message field before the activity is destroyed.
	 */
	public void onDestroy() {
		try {
			if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
				selectedBitmap.recycle();
				selectedBitmap = null;
			}
		} catch (Exception e) {
		}
		if (messages != null) {
			messages.clear();
		}
		if (pendingPayloads != null) {
			pendingPayloads.clear();
		}
		savedChatData = null;
		if (messageEdit != null && messageWatcher != null) {
			messageEdit.removeTextChangedListener(messageWatcher);
		}
		super.onDestroy();
	}
}
