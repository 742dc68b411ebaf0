package com.syvinor.studio.s20camera.main.ui;

final class S20MainActivity$83$1 implements Runnable {
    final S20MainActivity$83 parent;

    S20MainActivity$83$1(final S20MainActivity$83 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.previewHelper.update();
    }
}
