package com.syvinor.studio.s20camera.main.ui;

import android.os.Process;

final class CacheCleanupRunnable implements Runnable {
    final S20MainActivity owner;

    CacheCleanupRunnable(S20MainActivity xVar) {
        this.owner = xVar;
    }

    @Override
    public final void run() {
        // 10 is THREAD_PRIORITY_BACKGROUND, set before the work on this thread starts.
        Process.setThreadPriority(10);
        S20MainActivity.clearCacheFiles(this.owner);
    }
}
