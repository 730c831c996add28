// Stand-in for the Tencent IM SDK image element: sending "uploads" the file into one TIMImage per size.
package com.tencent;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    /**
     * Ignores level; all three entries share the original file and its size, unlike the SDK's
     * separately scaled thumb and large files.
     */
    @Override
    void upload() {
        if (!images.isEmpty()) return;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        long w = Math.max(o.outWidth, 0), h = Math.max(o.outHeight, 0), size = new File(path).length();
        String uuid = TIMServer.uuid();
        int[] max = {Integer.MAX_VALUE, 198, 720};
        for (TIMImageType t : TIMImageType.values()) {
            double scale = Math.min(1.0, (double) max[t.ordinal()] / Math.max(1, Math.max(w, h)));
            images.add(new TIMImage(t, path, (t.ordinal() + 1) + "_" + uuid, size, Math.round(w * scale), Math.round(h * scale)));
        }
    }
}
