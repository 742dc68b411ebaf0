package com.syvinor.studio.s20camera.main.ui;

final class S20MainActivity$83$2 implements Runnable {
    final S20MainActivity$83 parent;

    S20MainActivity$83$2(final S20MainActivity$83 parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        this.parent.activity.modeSelector.postDelayed(new S20MainActivity$83$2$1(this), 100L);
        this.parent.activity.modeSelector.postDelayed(new S20MainActivity$83$2$2(this), 50L);
    }
}
