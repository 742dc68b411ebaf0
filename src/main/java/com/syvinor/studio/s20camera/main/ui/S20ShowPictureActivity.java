/*
 * Shows a just-taken photo and lets the user keep it, edit it, share it, or discard it. onCreate
 * reads the file path and rotation from the intent, decodes the file, turns it upright from its
 * EXIF tag and sizes the view by aspect ratio. It also starts a background thread that detects
 * share targets and wires every button. While the activity is visible, an orientation listener
 * rotates the shown bitmap to follow the device. The isSaving flag is shared between the save
 * action and every exit path: it decides whether leaving deletes the file or keeps it. A local
 * "receiver_finish" broadcast closes the screen from elsewhere.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.S20EditImageActivity;
import com.syvinor.base.common.AppInfo;
import com.syvinor.base.common.ShareActivity;
import com.syvinor.base.common.share.ShareAppUtil;
import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.loading.RotateLoading;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.syvinor.studio.s20camera.main.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles taps on the content area, edit, root, save and share views through the single onClick
 * switch. The share-panel buttons get their own anonymous listeners in onCreate.
 */
public class S20ShowPictureActivity extends AppCompatActivity implements View.OnClickListener {


    private LinearLayout editLayout;
    private ImageView saveButton;
    private LinearLayout facebookButton;
    private LinearLayout twitterButton;
    private LinearLayout whatsappButton;
    private LinearLayout instagramButton;
    private LinearLayout linkedinButton;
    private LinearLayout moreButton;
    /**
     * Created near the end of onCreate and enabled only between onResume and onPause.
     */
    private OrientationEventListener orientationListener;

    ImageView imageView;

    /**
     * Set to true only in the full-screen layout branch of onCreate; the delayed save handler
     * reads it when it restores the save icon.
     */
    private boolean lightTheme = false;
    /**
     * Shown while deleteAndFinish removes the photo and dismissed just before finishing; back can
     * cancel it, but a touch outside cannot.
     */
    private ProgressDialog progressDialog;

    /**
     * Closes this screen when a local broadcast with the action "receiver_finish" arrives; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action;
            // Null intents, null actions and any other action are ignored, so only the exact
            // action string finishes the activity.
            if (intent != null && (action = intent.getAction()) != null && action.equals("receiver_finish")) {
                S20ShowPictureActivity.this.finish();
                S20ShowPictureActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }

        }
    };

    private LinearLayout contentLayout;
    LinearLayout snackbarLayout;
    private FrameLayout rootLayout;
    private RotateLoading loadingView;
    private FrameLayout bottomLayout;
    private LinearLayout actionsLayout;
    private FrameLayout saveLayout;
    private TextView cancelText;
    private TextView saveText;
    private TextView editText;
    private ImageView shareIcon;
    private ImageView dividerImage;
    /**
     * Becomes true once the save area is tapped. After that, every exit path finishes without
     * deleting the photo; before it, the content area and the back key discard the file.
     */
    private boolean isSaving;
    /**
     * The upright copy of the decoded photo shown in imageView. The orientation listener replaces
     * it with rotated copies and onDestroy recycles it. It stays null when the path is missing or
     * the file cannot be decoded.
     */
    Bitmap bitmap;
    /**
     * The last snapped device orientation in degrees, starting at 0 and set only to 0, 90, 180 or
     * 270; raw sensor angles are compared against it to decide when to rotate.
     */
    int orientation;
    /**
     * checkInstalledApps sets this flag and the other install flags to true on a background thread
     * and never resets them; until that thread finishes, each targeted share button shows the
     * not-installed toast.
     */
    boolean twitterInstalled;
    /**
     * Turns the current time into the edited copy's file name, giving names of the form
     * IMG_yyyyMMdd_HHmmss.jpg.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    boolean whatsappInstalled;
    boolean linkedinInstalled;
    boolean instagramInstalled;
    private LinearLayout downButton;
    boolean facebookInstalled;

    /**
     * The rotation passed in by the caller, kept unchanged; the orientation listener checks
     * whether it is 90 or 270 when choosing between crop and fit.
     */
    float savedRotation;
    /**
     * Absolute path taken from the "saved_image_file" extra; display, sharing, editing, deletion
     * and the share screen all use it.
     */
    String imagePath;
    /**
     * The rotation already applied to the shown bitmap relative to the upright copy, so each
     * orientation change rotates only by the difference.
     */
    float imageRotation;
    /**
     * Created with no looper argument during activity construction, so its messages run on the
     * main thread; it handles only what == 0, which the save area sends 500 ms after a tap.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Stops the spinner and shows the save icon again before leaving, so the button does
            // not stay hidden if the transition is slow.
            if (message.what == 0) {
                if (loadingView != null) {
                    loadingView.stop();
                }
                if (saveButton != null) {
                    saveButton.setVisibility(View.VISIBLE);
                    if (lightTheme) {
                        saveButton.setImageResource(com.google.android.material.R.drawable.abc_spinner_mtrl_am_alpha);
                    } else {
                        saveButton.setImageResource(com.google.android.material.R.drawable.abc_spinner_mtrl_am_alpha);
                    }
                }
                // The share screen receives the same file path plus a flag marking entry from the
                // camera. This activity finishes right away, so the photo is kept and pressing
                // back there does not return here.
                Intent intent = new Intent(S20ShowPictureActivity.this, ShareActivity.class);
                intent.putExtra("enter_from_camera", true);
                intent.putExtra("extra_output", imagePath);
                startActivity(intent);
                finish();
                overridePendingTransition(com.google.android.material.R.anim.design_snackbar_in, 0);
            }
        }
    };


    @Override
    public void onCreate(Bundle bundle) {
        // Any exception or OutOfMemoryError during setup, such as one raised while decoding a
        // large photo, finishes the activity instead of crashing it.
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_show_picture);

            // This registration pairs with the unregister in onDestroy; the receiver is an
            // anonymous field, so the same instance is removed.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            LocalBroadcastManager.getInstance(S20ShowPictureActivity.this)
                    .registerReceiver(finishReceiver, intentFilter);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Exiting...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            Intent intent = getIntent();
            // When the extra is missing, imagePath is null and the decode block below is skipped,
            // so nothing is shown and bitmap stays null.
            imagePath = intent.getStringExtra("saved_image_file");
            // For 90 or 270, the applied rotation starts at 0 while savedRotation keeps the
            // original value. Other values carry over: a caller value of 180 starts imageRotation
            // at 180, so the first orientation change to 0 rotates the shown bitmap by -180.
            imageRotation = intent.getIntExtra("saved_image_rotation", 0);
            savedRotation = imageRotation;
            if(savedRotation == 270){
                imageRotation = 0;
            }else if( savedRotation == 90){
                imageRotation = 0;
            }
            rootLayout = findViewById(R.id.root_view);
            bottomLayout = findViewById(R.id.bottom_layout);
            imageView = findViewById(R.id.image);
            actionsLayout = findViewById(androidx.legacy.v4.R.id.media_actions);
            contentLayout = findViewById(androidx.media.R.id.notification_main_column_container);

            saveLayout = findViewById(R.id.save_layout);
            editLayout = findViewById(R.id.edit_layout);
            shareIcon = findViewById(com.google.android.material.R.id.labeled);
            saveButton = findViewById(R.id.btn_save);
            dividerImage = findViewById(androidx.media.R.id.line3);
            loadingView = findViewById(R.id.progress_bar);
             cancelText = findViewById(androidx.legacy.v4.R.id.cancel_action);
             saveText = findViewById(R.id.save_text);
             editText = findViewById(R.id.edit_text);


            rootLayout.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            saveLayout.setOnClickListener(this);
            editLayout.setOnClickListener(this);
            findViewById(R.id.share_layout).setOnClickListener(this);
            ViewUtil.adjustForScreen(actionsLayout, S20ShowPictureActivity.this);

            if (imagePath != null) { // null check

                // Returns null for a missing or undecodable file, which skips layout sizing, EXIF
                // handling and display.
                Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath);
                if (bitmap1 != null) {
                    int height = bitmap1.getHeight();
                    int width = bitmap1.getWidth();

                    // The branches below use exact float comparisons. A 4000x3000 photo gives
                    // 4000f/3000f = 1.3333334f and a 3000x4000 photo gives 0.75f, so both take the
                    // 4:3 branch; 1920x1080 gives about 1.778 and takes the full-screen branch.
                    float ratio = (width * 1.0f) / (height * 1.0f);

                    // This is a square image
                    if (ratio == 1.0f) {

                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        // The view becomes a screen-wide square, for example 1080 by 1080 on a
                        // screen 1080 pixels wide.
                        layoutParams.width = ScreenUtil.getScreenWidth();
                        layoutParams.height = ScreenUtil.getScreenWidth();
                        imageView.setLayoutParams(layoutParams);

                        shareIcon.setImageResource(androidx.appcompat.R.drawable.abc_list_selector_disabled_holo_dark);
                        saveButton.setImageResource(com.google.android.material.R.drawable.abc_spinner_mtrl_am_alpha);
                        dividerImage.setImageResource(androidx.appcompat.R.drawable.abc_list_selector_background_transition_holo_dark);
                        // This fitted layout uses dark text on a white background.
                        rootLayout.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        cancelText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        lightTheme = false;

                        // This is either a 3x4 or 4x3 image
                    } else if (ratio == 1.3333334f || ratio == 0.75f) {


                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = ScreenUtil.getScreenWidth();
                        // Both 4:3 and 3:4 photos get the same portrait box, four thirds as tall
                        // as it is wide: a 1080-pixel screen width gives round(1080 / 3 * 4) =
                        // 1440.
                        layoutParams.height = Math.round(ScreenUtil.getScreenWidth() / 3f * 4f);
                        imageView.setLayoutParams(layoutParams);

                        shareIcon.setImageResource(androidx.appcompat.R.drawable.abc_list_selector_disabled_holo_dark);
                        saveButton.setImageResource(com.google.android.material.R.drawable.abc_spinner_mtrl_am_alpha);
                        dividerImage.setImageResource(androidx.appcompat.R.drawable.abc_list_selector_background_transition_holo_dark);
                        rootLayout.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        cancelText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        lightTheme = false;

                        // This is some strange aspect ratio
                    } else {

                        // Every other ratio fills the whole screen and crops the overflow, so the
                        // bottom controls are drawn over the picture.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = ScreenUtil.getScreenWidth();
                        layoutParams.height = ScreenUtil.getScreenHeight();
                        imageView.setLayoutParams(layoutParams);

                        shareIcon.setImageResource(androidx.appcompat.R.drawable.abc_list_selector_holo_dark);
                        saveButton.setImageResource(com.google.android.material.R.drawable.abc_spinner_mtrl_am_alpha);
                        dividerImage.setImageResource(androidx.appcompat.R.drawable.abc_list_selector_background_transition_holo_light);
                        rootLayout.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackgroundResource(R.drawable.ic_bottom_bg);
                        // White text over the bottom background drawable, because in this
                        // branch the image fills the screen behind the controls.
                        cancelText.setTextColor(Color.WHITE);
                        saveText.setTextColor(Color.WHITE);
                        editText.setTextColor(Color.WHITE);
                        lightTheme = true;

                    }

                    // get the orientation from the EXIF flag in the file
                    int exifOrientation;
                    int exifRotationDegrees;
                    try {
                        // A missing tag defaults to normal, which maps to 0 degrees. Flip and
                        // transpose values also fall to 0, and so does a file whose EXIF cannot be
                        // read.
                        exifOrientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (exifOrientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                exifRotationDegrees = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                exifRotationDegrees = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                exifRotationDegrees = 270;
                                break;
                            default:
                                exifRotationDegrees = 0;
                                break;
                        }
                    } catch (IOException e) {
                        exifRotationDegrees = 0;
                    }

                    // Rotate the decoded bitmap upright according to its EXIF orientation
                    Matrix matrix = new Matrix();
                    matrix.postRotate(exifRotationDegrees);
                    // Builds a new filtered bitmap turned by the EXIF angle; for 90 or 270 the
                    // width and height swap, so 4000x3000 becomes 3000x4000. Only this result is
                    // stored in the bitmap field; bitmap1 is kept in no field.
                    bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            snackbarLayout = findViewById(R.id.my_snackbar);
            instagramButton = findViewById(R.id.share_instagram);
            twitterButton = findViewById(R.id.share_twitter);
            whatsappButton = findViewById(R.id.share_whatsapp);
            facebookButton = findViewById(R.id.share_facebook);
            linkedinButton = findViewById(R.id.share_linkedin);
            moreButton = findViewById(R.id.share_more);
            downButton = findViewById(R.id.down_btn);

            // Made visible and then slid away over 20 ms so the share panel starts hidden. The end
            // listener sets it GONE.
            snackbarLayout.setVisibility(View.VISIBLE);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(
                    snackbarLayout,
                    "translationY",
                    new float[]{0.0f, snackbarLayout.getHeight()});
            ofFloat2.setDuration(20);
            ofFloat2.start();
            // The listener is attached after start but still fires, because start returns before
            // the animation's first frame and the end comes on a later frame.
            ofFloat2.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    S20ShowPictureActivity.this.snackbarLayout.setVisibility(View.GONE);
                }
            });


            // Package detection runs off the main thread; any failure is ignored and leaves the
            // remaining install flags false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkInstalledApps();
                    } catch (Exception e) {

                    }
                }
            }).start();

            // Each targeted share button logs an analytics event with its target label. If that
            // target was detected, it sends the photo through a chooser limited to one fixed
            // package; otherwise it shows a toast.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowPictureActivity.this, "savepage_click_share_para", "facebook");
                    if (facebookInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);

                            // When the file is missing, the intent carries no type or stream, only
                            // the subject and the empty text.
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, getImageUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.facebook.katana");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Any exception while building or starting the share is swallowed, so
                            // a failed tap does nothing visible.
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastHelper.makeText(S20ShowPictureActivity.this, "You have not installed this app").show();
                        } catch (Exception ep) {

                        }
                    }
                }
            });

            // Same flow as the button above, with its own analytics label and target package.
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowPictureActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        try {

                            Intent intent = new Intent(Intent.ACTION_SEND);

                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, getImageUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.instagram.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));

                        } catch (Exception ex) {

                        }
                    } else {
                        try {
                            ToastHelper.makeText(S20ShowPictureActivity.this, "You have not installed this app").show();
                        } catch (Exception ex) {

                        }
                    }
                }
            });
            // Same flow again, with its own analytics label and target package.
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowPictureActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);

                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, getImageUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.twitter.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception ex) {
                        }
                    } else {
                        try {

                            ToastHelper.makeText(S20ShowPictureActivity.this, "You have not installed this app").show();
                        } catch (Exception ex) {
                        }
                    }
                }
            });

            // Same flow again, with its own analytics label and target package.
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowPictureActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);

                            File file = new File(imagePath);

                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, getImageUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.whatsapp");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception ex) {
                        }
                    } else {
                        try {
                            ToastHelper.makeText(S20ShowPictureActivity.this, "You have not installed this app").show();
                        } catch (Exception ex) {
                        }
                    }
                }
            });

            // Same flow again, with its own analytics label and target package.
            linkedinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowPictureActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);

                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, getImageUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.linkedin.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));

                        } catch (Exception ex) {
                        }
                    } else {
                        try {
                            ToastHelper.makeText(S20ShowPictureActivity.this, "You have not installed this app").show();
                        } catch (Exception ex) {
                        }
                    }
                }
            });

            // This button skips detection and package filtering, so the chooser lists every app
            // that accepts the image; the subject and chooser title come from a string resource.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowPictureActivity.this, "review_click_share");
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(imagePath);

                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, getImageUri(file));
                            } else {
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT, S20ShowPictureActivity.this.getResources().getString(R.string.image_share));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, S20ShowPictureActivity.this.getResources().getString(R.string.image_share)));
                    } catch (Resources.NotFoundException ex) {
                    }
                }
            });

            // Slides the share panel down by its own height over 350 ms and sets it GONE when the
            // slide ends; a tap on the root and the back key use the same animation.
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(
                            S20ShowPictureActivity.this.snackbarLayout,
                            "translationY",
                            new float[]{0.0f, S20ShowPictureActivity.this.snackbarLayout.getHeight()});
                    ofFloat2.setDuration(350);
                    ofFloat2.start();
                    ofFloat2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            S20ShowPictureActivity.this.snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // The listener is only created here and is enabled and disabled in onResume and onPause.
            this.orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public final void onOrientationChanged(int i) {
                    try {
                        // An unknown orientation, reported when the device lies flat, is ignored.
                        if (i != OrientationEventListener.ORIENTATION_UNKNOWN) {
                            // The distance is measured around the circle: with orientation 0, an
                            // angle of 350 gives 350, folded to 10, which does not trigger; an
                            // angle of 130 gives 130, which does.
                            int orientationOff = Math.abs(i - S20ShowPictureActivity.this.orientation);
                            // Starts at 180 so the ROTATION_180 case, which assigns nothing, keeps
                            // that value; every other case overwrites it.
                            int displayRotation = 180;
                            // Only react once the device has turned more than 60 degrees from the last snapped orientation
                            if ((orientationOff > 180 ? 360 - orientationOff : orientationOff) > 60) {
                                // Snaps to the nearest multiple of 90 using integer division: 130
                                // gives (175 / 90) * 90 = 90, and 350 gives 360, which the modulo
                                // wraps to 0.
                                int nextorientation = (i + 45) / 90 * 90 % 360;
                                if (nextorientation != S20ShowPictureActivity.this.orientation) {
                                    S20ShowPictureActivity.this.orientation = nextorientation;

                                    switch (getWindowManager().getDefaultDisplay().getRotation()) {
                                        case Surface.ROTATION_90:
                                            displayRotation = 90;
                                            break;
                                        case Surface.ROTATION_180:
                                            break;
                                        case Surface.ROTATION_270:
                                            displayRotation = 270;
                                            break;
                                        default:
                                            displayRotation = 0;
                                            break;
                                    }
                                    // Combines device and display rotation into the angle the
                                    // image must turn to look upright. Device 90 with display 0
                                    // gives (360 - 90) % 360 = 270; device 0 with display 0 gives
                                    // 0.
                                    float nextrotation = (360 - (S20ShowPictureActivity.this.orientation + displayRotation) % 360) % 360;
                                    // Crop is chosen when the new angle and the caller's rotation
                                    // are both sideways or both not; fit is chosen when exactly
                                    // one is. This overrides the scale type that onCreate picked
                                    // from the aspect ratio.
                                    if (nextrotation != 90 && nextrotation != 270) {
                                        if (savedRotation != 90 && savedRotation != 270) {
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        } else {
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        }
                                    } else if (savedRotation != 90 && savedRotation != 270) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    } else {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    // Rotate the shown bitmap by the difference to its current rotation
                                    float betweenRotation = nextrotation - S20ShowPictureActivity.this.imageRotation;
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(betweenRotation);
                                    if (S20ShowPictureActivity.this.bitmap != null && !S20ShowPictureActivity.this.bitmap.isRecycled()) {

                                        // The new copy replaces the field and is built from the
                                        // previous copy, so turns add up: moving from
                                        // imageRotation 0 to 270 rotates by 270, and moving back
                                        // to 0 rotates by -270.
                                        bitmap = Bitmap.createBitmap(S20ShowPictureActivity.this.bitmap, 0, 0, S20ShowPictureActivity.this.bitmap.getWidth(), S20ShowPictureActivity.this.bitmap.getHeight(), matrix, true);
                                        imageView.setImageBitmap(bitmap);
                                    }
                                    // Updated even when bitmap is null, so the stored angle
                                    // follows the device whether or not anything was shown.
                                    imageRotation = nextrotation;
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            };
            getWindow().setBackgroundDrawable(null);
        } catch (Exception ex) {
            finish();
        } catch (OutOfMemoryError ex) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case androidx.media.R.id.notification_main_column_container:
                // Tapping the content area discards the photo unless saving has started; in that
                // case the screen just closes and the file stays.
                if (!isSaving) {
                    deleteAndFinish();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                return;
            case R.id.edit_layout:
                // Editing needs a path that contains an image suffix; otherwise the tap is
                // ignored.
                if(!isImageFile(this.imagePath)) {
                    return;
                } else {

                    // The edited copy goes to DCIM/Camera when ShareAppUtil.useCameraFolder()
                    // returns true and to DCIM/s20 camera otherwise; the folder is created if it
                    // does not exist.
                    String path = ShareAppUtil.useCameraFolder() ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s20 camera";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file1 = new File(dir, "IMG_" + dateFormat.format(new Date()) + ".jpg");
                    String pathfile = file1.getAbsolutePath();
                    // The editor receives the current photo path as input, the timestamped path as
                    // output, and the mode string.
                    S20EditImageActivity.start(this, this.imagePath, pathfile, "single_image_to_edit");
                    MobclickAgent.onEvent(this, "picture_preview_click_edit");
                    return;
                }
            case R.id.root_view:
                // Tapping the background only hides an open share panel; otherwise it does
                // nothing.
                if (this.snackbarLayout != null && this.snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(S20ShowPictureActivity.this.snackbarLayout, "translationY", new float[]{0.0f, snackbarLayout.getHeight()});
                    ofFloat2.setDuration(350);
                    ofFloat2.start();
                    ofFloat2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            S20ShowPictureActivity.this.snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                return;
            case R.id.save_layout:
                // Marks the photo as kept and disables the save area against repeat taps. It then
                // swaps the icon for the spinner and lets the handler open the share screen after
                // 500 ms.
                this.isSaving = true;
                this.saveLayout.setEnabled(false);
                this.saveButton.setVisibility(View.GONE);
                this.loadingView.start();
                this.handler.sendEmptyMessageDelayed(0, 500);
                return;
            case R.id.share_layout:
                MobclickAgent.onEvent(this, "review_click_share");
                // The panel is made visible first, then slides up from its own height to 0 over
                // 350 ms, the reverse of the hide animation.
                S20ShowPictureActivity.this.snackbarLayout.setVisibility(View.VISIBLE);
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(S20ShowPictureActivity.this.snackbarLayout, "translationY", new float[]{snackbarLayout.getHeight(), 0.0f});
                ofFloat2.setDuration(350);
                ofFloat2.start();
                return;
            default:
                return;
        }
    }

    /**
     * Matches by substring, not by ending, so any path that contains one of the suffixes passes,
     * for example a.JPG or x.png.bak. Mixed case such as .Jpg does not match, and a null path
     * throws inside the try and returns false.
     */
    private static boolean isImageFile(String str) {
        try {
            String[] suffixs = {".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF"};
            for (String suffix : suffixs) {
                if (str.contains(suffix)) {
                    return true;
                }
            }
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Reloads the shared ShareAppUtil.shareApps list, then sets each install flag whose package
     * string appears among the entries. It runs on the thread started in onCreate; the class lock
     * serializes the reassignment and scan across instances.
     */
    public final void checkInstalledApps() {
        try {
            if (ShareAppUtil.shareApps != null && ShareAppUtil.shareApps.size() > 0) {
                ShareAppUtil.shareApps.clear();
            }
            synchronized (S20ShowPictureActivity.class) {
                ShareAppUtil.shareApps = ShareAppUtil.getShareApps(getApplicationContext());
                if(ShareAppUtil.shareApps.size() > 0)
                {
                    for (AppInfo app : ShareAppUtil.shareApps)
                    {
                        // Uses contains, so any package name that includes the target string also
                        // sets the flag.
                        if(app.packageName.contains("com.facebook.katana"))
                            facebookInstalled=true;
                        if(app.packageName.contains("com.instagram.android"))
                            instagramInstalled=true;
                        if(app.packageName.contains("com.twitter.android"))
                            twitterInstalled=true;
                        if(app.packageName.contains("com.whatsapp"))
                            whatsappInstalled=true;
                        if(app.packageName.contains("com.linkedin.android"))
                            linkedinInstalled=true;
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for analytics pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("CoolCameraShowPictureActivity");
        MobclickAgent.onResume(this);
        try {
            // Sensor updates start here and stop in onPause, so the shown image rotates only while
            // the activity is in the foreground; any exception is ignored.
            this.orientationListener.enable();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolCameraShowPictureActivity");
        MobclickAgent.onPause(this);
        try {
            this.orientationListener.disable();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, then recycles and clears the shown bitmap, then drops any
        // pending save message so the handler cannot open the share screen after destruction.
        super.onDestroy();
        try {
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap =null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back first closes an open share panel, then follows the same delete-or-keep rule as
        // tapping the content area. It always consumes the key.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (S20ShowPictureActivity.this.snackbarLayout != null && S20ShowPictureActivity.this.snackbarLayout.getVisibility() == View.VISIBLE) {
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(S20ShowPictureActivity.this.snackbarLayout, "translationY", new float[]{0.0f, S20ShowPictureActivity.this.snackbarLayout.getHeight()});
                ofFloat2.setDuration(350);
                ofFloat2.start();
                ofFloat2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        S20ShowPictureActivity.this.snackbarLayout.setVisibility(View.GONE);
                    }
                });
            } else if (!S20ShowPictureActivity.this.isSaving) {
                deleteAndFinish();
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }


    public final Uri getImageUri(File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // _ID is the only projected column, so getColumnIndex finds it.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else if (file.exists()) {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }

    /**
     * Shows the progress dialog, removes the photo from MediaStore and from disk on a background
     * thread, then dismisses the dialog and finishes with the exit animation on the main thread.
     */
    private void deleteAndFinish() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected final Void doInBackground(Void... params) {
                return deleteFromMediaStore();
            }

            @Override
            protected final void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
                S20ShowPictureActivity.this.finish();
                S20ShowPictureActivity.this.overridePendingTransition(0, com.syvinor.note20.samsung.galaxy.s20.camera.R.anim.activity_out);
            }

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                try {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                        return;
                    }
                } catch (Exception ignored) {
                }
            }

            // Walks every external image row and deletes the first one whose DATA equals the path,
            // by its _ID. It then starts a media scan for the path and deletes the file itself. A
            // missing file skips all of this, and exceptions are ignored so the activity still
            // finishes.
            private Void deleteFromMediaStore() {
                try {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        if (query != null) {
                            while (query.moveToNext()) {
                                String data = query.getString(query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                // The match is exact string equality against the path as given in
                                // imagePath.
                                if (data != null && data.equals(file.getPath())) {
                                    String id = query.getString(query.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.Images.Media._ID + '=' + id, null);
                                    break;
                                }
                            }
                            query.close();
                        }
                        // The scanner's constructor only connects; the scan is issued later from
                        // its connection callback, not before this method moves on.
                        new FileScanner(getApplicationContext(), file.getPath());
                        file.delete();
                    }
                } catch (Exception ignored) {
                }
                return null;
            }

        }.execute();
    }

    /**
     * Runs a one-off media scan: the constructor connects, the connected callback scans the stored
     * path, and the completion callback disconnects.
     */
    static final class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private String path;
        private MediaScannerConnection connection;

        public FileScanner(Context context, String str) {
            this.path = str;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            this.connection.scanFile(this.path, null);
        }


        @Override
        public final void onScanCompleted(String str, Uri uri) {
            this.connection.disconnect();
        }
    }


}
