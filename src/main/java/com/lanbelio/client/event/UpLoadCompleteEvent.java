/*
 * Event object pairing an upload task's id with its state code, one of the four values listed on
 * state.
 */
package com.lanbelio.client.event;

/**
 * 一个上传任务的状态
 */
public class UpLoadCompleteEvent {
    public String _id;
    /**
     * 0 排队已满，1 上传中，2 完成，3 失败或被停止
     */
    public int state;

    public UpLoadCompleteEvent(String _id, int state) {
        this._id = _id;
        this.state = state;
    }
}
