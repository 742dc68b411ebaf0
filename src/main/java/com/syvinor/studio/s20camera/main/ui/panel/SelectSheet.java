/*
 * A layout of text lines, one per image file name, that is filled while hidden. reveal slides it
 * up from one full height below, and hide drops it at once.
 */
package com.syvinor.studio.s20camera.main.ui.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.image.singleselector.entry.Image;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;

import java.io.File;
import java.util.List;

/** The select panel's sheet: the favourite photos, one line each; it slides up when revealed. */
public class SelectSheet extends LinearLayout {

    public SelectSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the sheet with these images and keeps it hidden until reveal(). */
    public void show(List<Image> images) {
        removeAllViews();
        // Only the last part of each path, the file name, is shown.
        for (Image image : images) addLine(new File(image.path).getName());
        if (images.isEmpty()) addLine(getResources().getString(R.string.menu_no_favorites));
        // INVISIBLE keeps the sheet in layout, so once laid out it has a height for reveal to
        // read.
        setVisibility(View.INVISIBLE);
    }

    public void reveal() {
        // Starts one full height down and moves to 0 over 200 ms.
        setTranslationY(getHeight());
        setVisibility(View.VISIBLE);
        animate().translationY(0f).setDuration(200).start();
    }

    public void hide() {
        // Stops a running slide; the translation is left where it stopped, and reveal sets it
        // again.
        animate().cancel();
        setVisibility(View.INVISIBLE);
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(0xFFFFFFFF);
        addView(line);
    }
}
