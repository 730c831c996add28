package com.lanbelio.client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.widget.AlertDialog;

import java.io.File;

/**
 * The app's cache folders (internal and external): past LIMIT bytes the user is asked to clear
 * them.
 */
public class CacheClearer {
    public static final long LIMIT = 100L * 1024 * 1024;

    public interface OnClearListener {
        void onCleared();
    }

    public static boolean needClear() {
        return cacheSize(MainApplication.getContext()) > LIMIT;
    }

    public static long cacheSize(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    /**
     * Asks whether to clear; "清理" empties the cache folders off the UI thread, then toasts and
     * calls listener (may be null) on the UI thread.
     */
    public void showDialog(final Activity activity, final OnClearListener listener) {
        new AlertDialog(activity).builder()
                .setMsg("缓存已超过" + (LIMIT / 1024 / 1024) + "M，是否清理？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清理", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                clear(activity.getCacheDir());
                                clear(activity.getExternalCacheDir());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowUtils.toast("清理完成");
                                        if (listener != null) listener.onCleared();
                                    }
                                });
                            }
                        }).start();
                    }
                }).show();
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) total += size(child);
        return total;
    }

    /**
     * Deletes what is inside dir, keeping dir itself.
     */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            clear(child);
            child.delete();
        }
    }
}
