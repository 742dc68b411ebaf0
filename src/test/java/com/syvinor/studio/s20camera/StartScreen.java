/*
 * Robolectric entry point that opens one screen chosen by system properties and saves a PNG of it.
 * start grants permissions, adds two cameras, builds the intent from the screen, action and extras
 * properties, and sets the activity up. It then feeds the camera screen one preview frame and
 * idles the main looper so posted work runs before the window is drawn. GraphicsMode NATIVE makes
 * Robolectric draw real pixels, so the PNG shows the layout.
 */
package com.syvinor.studio.s20camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import com.syvinor.studio.s20camera.main.ui.S20MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts one screen under Robolectric, the launcher by default or
 * -Dscreen=CLASS with -Dextras=key=value,... (and -Daction=ACTION), and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    /** Grants the runtime permissions and adds a back and a front camera, as a device has them. */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens find these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0 faces back with sensor orientation 90, camera 1 faces front with 270.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Draws the activity's window into a PNG under target/screens/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at exactly the display size so the drawing fills the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the directory the test runs in.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Plays the camera: one NV21 preview frame, a grey ramp, to the camera screen's open camera. */
    public static void feedPreviewFrame(Activity activity) {
        // Reaches through the private fields cameraPreview, cameraController and camera; a null
        // camera means none was opened, and nothing is fed.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraPreview"), "cameraController"), "camera");
        if (camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // 1.5 bytes per pixel: 640 × 480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma rises across each row from 0 towards 255, and every chroma byte is 128, so the
            // frame has no colour; at width 640, column 320 gets 255 * 320 / 640 = 127.
            frame[i] = i < size.width * size.height ? (byte) (255 * (i % size.width) / size.width) : (byte) 128;
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void start() throws Exception {
        prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            // With no screen property the package's launch intent is used.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app, screen));
        }
        // Keeps the intent's own action unless -Daction is given.
        intent.setAction(System.getProperty("action", intent.getAction()));
        // Pairs are split at the first '=', so a value may contain '='; pairs without one are
        // skipped. Whole numbers become int extras: "mode=2" puts int 2, "mode=video" a String.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        // The class is loaded from the intent's component so the activity is built as its own
        // type.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Only the camera screen gets a frame, so its preview has something to draw.
        if (activity instanceof S20MainActivity) feedPreviewFrame(activity);
        ShadowLooper.idleMainLooper();
        System.out.println("screen written to " + screenshot(activity, type.getSimpleName()).getAbsolutePath());
    }
}
