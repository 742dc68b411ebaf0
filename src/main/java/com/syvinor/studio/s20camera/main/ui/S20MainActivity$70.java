package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class S20MainActivity$70 implements View.OnTouchListener {
    final S20MainActivity activity;

    S20MainActivity$70(final S20MainActivity this$0) {
        super();
        this.activity = this$0;
    }

    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.startOptionTask(this.activity.new IsoOptionTask());
        return false;
    }
}
