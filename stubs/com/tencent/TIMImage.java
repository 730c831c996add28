// Stand-in for the Tencent IM SDK uploaded image of one size; its url is the sender's local file.
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String path, uuid;
    private final long size, width, height;

    TIMImage(TIMImageType type, String path, String uuid, long size, long width, long height) {
        this.type = type;
        this.path = path;
        this.uuid = uuid;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    /**
     * Returns a local file path, not the SDK's download URL; getImage below just copies that file.
     */
    public String getUrl() {
        return "file://" + path;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    public long getHeight() {
        return height;
    }

    public long getWidth() {
        return width;
    }

    public void getImage(String path, TIMCallBack cb) {
        TIMServer.copy(this.path, path, cb);
    }
}
