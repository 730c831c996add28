// Stand-in for the Tencent IM SDK uploaded snapshot of a video element.
package com.tencent;

public class TIMSnapshot {
    private String type = "", uuid = "", path = "";
    private long width, height;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getHeight() {
        return height;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getWidth() {
        return width;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(String path, TIMCallBack cb) {
        TIMServer.copy(this.path, path, cb);
    }

    void upload(String path) {
        if (!uuid.isEmpty()) return;
        this.path = path;
        uuid = TIMServer.uuid();
    }
}
