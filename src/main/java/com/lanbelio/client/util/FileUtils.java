/*
 * Saves serialized objects as files named by key in the app's internal files directory, and copies
 * files. Reading and writing share the localFile mapping, so what writeObjectIntoLocal stores
 * under a key is what readObjectFromLocal returns. Failures are logged and reported as null or
 * false, never thrown.
 */
package com.lanbelio.client.util;

import com.lanbelio.client.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件工具：对象按 key 序列化到应用私有目录，以及复制文件
 */
public class FileUtils {

    /**
     * The key is used directly as the file name, so writing the same key again replaces the
     * earlier object.
     */
    private static File localFile(String key) {
        return new File(MainApplication.getInstance().getFilesDir(), key);
    }

    /**
     * 没有这个 key 或读取失败时返回 null
     */
    public static Object readObjectFromLocal(String key) {
        File file = localFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A corrupt file, or a class that can no longer deserialize it, also ends in null, the
            // same as a missing key.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeObjectIntoLocal(String key, Object obj) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(localFile(key)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        // destPath is created or overwritten; the copy stops when read reports the end of the
        // source.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
