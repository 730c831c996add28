// Stand-in for the Tencent IM SDK sound element.
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private String path = "", uuid = "";
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(String path, TIMCallBack cb) {
        TIMServer.copy(this.path, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    void upload() {
        if (uuid.isEmpty()) uuid = TIMServer.uuid();
    }
}
