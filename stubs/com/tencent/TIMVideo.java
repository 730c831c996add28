// Stand-in for the Tencent IM SDK uploaded video of a video element.
package com.tencent;

import java.io.File;

public class TIMVideo {
    private String type = "", uuid = "";
    private long duration, size;
    private String path = "";

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDuaration(long duration) {
        this.duration = duration;
    }

    public long getDuaration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    public void getVideo(String path, TIMCallBack cb) {
        TIMServer.copy(this.path, path, cb);
    }

    void upload(String path) {
        if (!uuid.isEmpty()) return;
        this.path = path;
        size = new File(path).length();
        uuid = TIMServer.uuid();
    }
}
