/*
 * Deletes the activity's cache files through clearCacheFiles after dropping the running thread to
 * background priority, a change that stays on that thread.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.os.Process;

final class CacheCleanupRunnable implements Runnable {
    final S20MainActivity owner;

    CacheCleanupRunnable(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        S20MainActivity.clearCacheFiles(this.owner);
    }
}
