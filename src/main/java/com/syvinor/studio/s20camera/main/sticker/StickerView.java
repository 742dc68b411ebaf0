/*
 * Keeps a list of stickers drawn centred on their points in list order, so later ones lie on top.
 * addSticker places and selects a new one, touches are hit-tested from the top sticker down, and
 * hideSelected removes the selected one and notifies the hide listener; selection only decides
 * which sticker gets the white frame.
 */
package com.syvinor.studio.s20camera.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers placed on the preview, each centred where it was put; the selected one is framed.
 * A tap on a sticker selects it and tells the click listener; other touches pass through to the preview.
 */
public class StickerView extends View {
    /** Told when the selected sticker has been hidden. */
    public interface StickerHideListener {
        void onStickerHidden();
    }

    /** One placed sticker: its picture and centre. */
    public static final class Sticker {
        public final Bitmap bitmap;
        public final float x, y;

        Sticker(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    public final List<Sticker> stickers = new ArrayList<>();
    private Sticker selected;
    private StickerHideListener hideListener;
    private final Paint framePaint = new Paint();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setStickerHideListener(StickerHideListener listener) {
        hideListener = listener;
    }

    /** Puts a sticker in the middle of the view and selects it. */
    public void addSticker(Bitmap bitmap) {
        // Uses the current size, so a sticker added before layout, with width and height 0, lands
        // at (0, 0).
        selected = new Sticker(bitmap, getWidth() / 2f, getHeight() / 2f);
        stickers.add(selected);
        invalidate();
    }

    public Sticker getSelected() {
        return selected;
    }

    /** Hides the selected sticker (it leaves the preview); the listener is told. */
    public void hideSelected() {
        if (selected == null) return;
        // Sticker does not override equals, so this removes that exact object.
        stickers.remove(selected);
        invalidate();
        if (hideListener != null) hideListener.onStickerHidden();
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    /** A touch on a sticker is kept (the top one there is selected when it ends); elsewhere it is not taken. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Walks from the end because later stickers are drawn on top, so the visible one wins an
        // overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            // The hit box is the bitmap's rectangle around its centre: a 200x100 sticker at (300,
            // 400) takes x 200 to 400 and y 350 to 450.
            if (Math.abs(event.getX() - sticker.x) > sticker.bitmap.getWidth() / 2f || Math.abs(event.getY() - sticker.y) > sticker.bitmap.getHeight() / 2f) continue;
            // Only the lift selects; returning true on the down keeps the rest of the gesture
            // coming here.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                selected = sticker;
                invalidate();
                performClick();
            }
            return true;
        }
        // False on the down means this view gets nothing more of that gesture, so it goes to the
        // views below.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            float left = sticker.x - sticker.bitmap.getWidth() / 2f, top = sticker.y - sticker.bitmap.getHeight() / 2f;
            canvas.drawBitmap(sticker.bitmap, left, top, null);
            if (sticker == selected) {
                canvas.drawRect(left, top, left + sticker.bitmap.getWidth(), top + sticker.bitmap.getHeight(), framePaint);
            }
        }
    }
}
