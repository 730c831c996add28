/*
 * run blocks until the API call finishes, then writes the final state and posts the event, in that
 * order. stopUpload and stopSelf may be called from another thread. The volatile fields let run
 * see the stop and let the stored subscriber be unsubscribed.
 */
package com.lanbelio.client.oss.upload;

import android.util.Log;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.UploadResult;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.UpLoadCompleteEvent;

import java.io.File;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

/**
 * 一个上传任务：在自己的线程里把记录指向的文件传到服务端，记录的状态随之写为 1 上传中、
 * 2 成功（带服务端给的 url）、3 失败或被停止，结束时发出 UpLoadCompleteEvent。
 */
public class UploadThreadManager extends Thread {

    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    private static final String TAG = "UploadThreadManager";

    private final String uuid;
    private final String path;
    private final ArtUploadPicDB db = new ArtUploadPicDB();
    private volatile boolean stopped;
    private volatile Subscriber<UploadResult> subscriber;

    public UploadThreadManager(ArtPicRealmObject pic) {
        uuid = pic.realmGet$id();
        path = pic.realmGet$path();
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public void run() {
        // One-element arrays let the anonymous subscriber write its result back into run's locals.
        // The default is failure, so an error, a missing or non-file path, or an early stop all
        // end in state 3.
        final int[] state = {STATE_FAILED};
        final String[] url = {null};
        if (path != null && new File(path).isFile() && !stopped) {
            db.updateState(uuid, ArtPicRealmObject.STATE_UPLOADING, null);
            subscriber = new Subscriber<UploadResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "upload " + uuid + " failed", e);
                }

                @Override
                public void onNext(UploadResult result) {
                    // Only status 0 counts as success and supplies the url. Any other status
                    // leaves the state at failed.
                    if (result.status == 0) {
                        state[0] = STATE_SUCCESS;
                        url[0] = result.url;
                    }
                }
            };
            // 没有指定线程，请求在本线程里同步执行完才返回
            Api.getInstance().upload(uuid, new File(path)).subscribe(subscriber);
        }
        // A stop wins over a success that already arrived, so a stopped task is recorded as failed
        // with no url.
        int end = stopped ? STATE_FAILED : state[0];
        db.updateState(uuid, end, end == STATE_SUCCESS ? url[0] : null);
        EventBus.getDefault().post(new UpLoadCompleteEvent(uuid, end));
    }

    /**
     * 停止这个上传，进行中的请求会被取消
     */
    public void stopUpload() {
        stopped = true;
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }

    /**
     * 整个上传服务停止时调用
     */
    public void stopSelf() {
        stopUpload();
    }
}
