package com.lanbelio.client.oss.upload;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.event.UpLoadCompleteEvent;

import java.io.File;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

/**
 * 一个上传任务：在自己的线程里把记录指向的文件传到服务端，结束时发出 UpLoadCompleteEvent
 * （2 成功，3 失败或被停止）。
 */
public class UploadThreadManager extends Thread {

    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    private static final String TAG = "UploadThreadManager";

    private final String uuid;
    private final File file;
    private volatile boolean stopped;
    private volatile Subscriber<Result> subscriber;

    /**
     * 记录的 id 取自它的 "_id"（或 "uuid"、"id"）字段，文件取自指向一个已有文件的路径字段
     */
    public UploadThreadManager(ArtPicRealmObject pic) {
        JsonObject fields = new Gson().toJsonTree(pic).getAsJsonObject();
        String id = null;
        for (String key : new String[]{"_id", "uuid", "id"}) {
            if (id == null && fields.has(key) && fields.get(key).isJsonPrimitive()) {
                id = fields.get(key).getAsString();
            }
        }
        File found = null;
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                File f = new File(e.getValue().getAsString());
                if (f.isFile() && (found == null || e.getKey().toLowerCase().contains("path"))) {
                    found = f;
                }
            }
        }
        uuid = id;
        file = found;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public void run() {
        final int[] state = {STATE_FAILED};
        if (file != null && !stopped) {
            subscriber = new Subscriber<Result>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "upload " + uuid + " failed", e);
                }

                @Override
                public void onNext(Result result) {
                    if (result.status == 0) {
                        state[0] = STATE_SUCCESS;
                    }
                }
            };
            // 没有指定线程，请求在本线程里同步执行完才返回
            Api.getInstance().upload(uuid, file).subscribe(subscriber);
        }
        EventBus.getDefault().post(new UpLoadCompleteEvent(uuid, stopped ? STATE_FAILED : state[0]));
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
