/*
 * Static helpers for the chat cache directory: building paths, checking that files exist and
 * saving bitmaps there. The external cache dir is preferred. The internal cache is used when
 * getExternalCacheDir returns null, as it does without usable external storage.
 */
package com.lanbelio.client.im.utils;

import android.graphics.Bitmap;

import com.lanbelio.client.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天文件缓存目录（语音、图片、视频都按uuid存放在这里）
 */
public class FileUtil {

    public static String getCacheDir() {
        File dir = MainApplication.getContext().getExternalCacheDir();
        if (dir == null) dir = MainApplication.getContext().getCacheDir();
        return dir.getAbsolutePath();
    }

    public static String getCacheFilePath(String fileName) {
        return getCacheDir() + File.separator + fileName;
    }

    public static boolean isCacheFileExist(String fileName) {
        // A null name gives false instead of building a path.
        return fileName != null && new File(getCacheFilePath(fileName)).exists();
    }

    public static boolean isCachePathExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 把位图存成缓存目录下的jpg，失败返回null
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) return null;
        String path = getCacheFilePath(fileName);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Compresses at JPEG quality 90. Try-with-resources closes the stream, and an
            // IOException on opening or closing yields null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }
}
