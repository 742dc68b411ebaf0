// Replacement for the maker's base library download helper (not served by any registry): fetches a
// zip with OkGo behind a progress dialog, unpacks it where it was saved, and cancels on close.
package com.syvinor.base.common.net;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ZipUtils;
import com.lzy.okgo.OkGo;
import com.syvinor.base.common.UI.MarqueeTextView;
import com.syvinor.base.common.UI.seekbar.NumberProgressBar;

import java.io.File;
import java.io.IOException;

public class DownloadManager {
    private static DownloadManager instance;

    public interface DownloadListener {
        void onDownloadFinished(String title, String tag);

        /** A download ended without finishing: failed, or closed by the user. */
        void onDownloadUpdated();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void cancel(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public static class FileCallback extends com.lzy.okgo.callback.FileCallback {
        private final String unzipDirectory;
        private final DownloadListener listener;
        private final String title;
        private final String tag;
        private final Dialog dialog;
        private final NumberProgressBar progressBar;

        public FileCallback(DownloadManager manager, String destDirectory, String fileName, String unzipDirectory,
                            DownloadListener listener, String title, String tag, Dialog dialog,
                            MarqueeTextView contentView, NumberProgressBar progressBar) {
            super(destDirectory, fileName);
            this.unzipDirectory = unzipDirectory;
            this.listener = listener;
            this.title = title;
            this.tag = tag;
            this.dialog = dialog;
            this.progressBar = progressBar;
            contentView.setText(title);
        }

        @Override
        public void downloadProgress(long current, long total) {
            if (total > 0) {
                progressBar.setProgress((int) (current * 100 / total));
            }
        }

        /** Unpacks the zip into its folder and removes the zip, so the folder holds the filters only. */
        @Override
        public void onSuccess(File file) {
            try {
                ZipUtils.unzipFile(file.getPath(), unzipDirectory);
            } catch (IOException e) {
                onError(e);
                return;
            }
            file.delete();
            dialog.dismiss();
            listener.onDownloadFinished(title, tag);
        }

        @Override
        public void onError(Exception e) {
            Log.w("DownloadManager", tag + " not downloaded", e);
            dialog.dismiss();
            listener.onDownloadUpdated();
        }
    }

    public static class closeViewClickListener implements View.OnClickListener {
        private final DownloadManager manager;
        private final String tag;
        private final DownloadListener listener;
        private final Dialog dialog;

        public closeViewClickListener(DownloadManager manager, String tag, DownloadListener listener, Dialog dialog) {
            this.manager = manager;
            this.tag = tag;
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            manager.cancel(tag);
            dialog.dismiss();
            listener.onDownloadUpdated();
        }
    }
}
