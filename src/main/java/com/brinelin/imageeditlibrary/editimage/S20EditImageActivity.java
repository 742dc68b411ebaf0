// Stand-in for the image editor: it shows the photo and saves a copy, with no editing tools.
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

/** The photo editor: shows the photo and saves the edited copy to the output path. */
public class S20EditImageActivity extends Activity {
    /**
     * Keys of the intent extras that start puts on the launch intent.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String MODE = "mode";

    /**
     * Launches with plain startActivity; the three strings travel as extras and are read back
     * through getIntent().
     */
    public static void start(Activity context, String editImagePath, String outputPath, String mode) {
        Intent intent = new Intent(context, S20EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decodes the file once at full size, and the same Bitmap is shown and later compressed on
        // save. If the path is unreadable the bitmap is null: nothing shows, and the
        // NullPointerException from compress is caught, which sets RESULT_CANCELED.
        final Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(FILE_PATH));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        // A height of 0 with weight 1 gives the image all the height left over after the button.
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(v -> {
            // The output stream is opened before compressing, so an existing file at the path is
            // truncated even if compress then fails. Try-with-resources closes the stream either
            // way.
            try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(EXTRA_OUTPUT))) {
                // Always writes a JPEG at quality 95, whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                setResult(RESULT_OK);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
            // Runs on success and failure alike, after the result has been set.
            finish();
        });
        layout.addView(save);
        setContentView(layout);
    }
}
