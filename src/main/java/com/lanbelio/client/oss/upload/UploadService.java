/*
 * Started service that uploads pictures with at most three uploads running at a time. The static
 * helpers send intents carrying check_type and cid, and onStartCommand looks up the stored record,
 * queues an UploadThreadManager for it, and calls updateTask. updateTask moves queued uploads into
 * the running map while there is room and starts them. Completion events arrive through EventBus
 * on the main thread, remove finished entries and pull in more work. When nothing is running or
 * queued the service stops itself.
 */
package com.lanbelio.client.oss.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.UpLoadCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Description：上传Service，带并发控制
 */
public class UploadService extends Service {

    /**
     * Static, so other code can read it; set false when an upload is queued and true when the
     * service stops or runs out of work.
     */
    public static boolean isStop = true;
    public static final int CHECKTYPE_START_SERVICE = 0;
    public static final int CHECKTYPE_STOP_SERVICE = 1;
    public static final int CHECKTYPE_STOP_TASK = 2;

    public static final String CID = "cid";
    public static final String CHECKTYPE = "check_type";


    final private int maxTask = 3;
    /**
     * Raw element type, so each polled item is cast back to UploadThreadManager.
     */
    private LinkedBlockingQueue workQueue = new LinkedBlockingQueue<UploadThreadManager>();
    /**
     * Running uploads keyed by their uuid; its size is what the maxTask limit is checked against.
     */
    private ConcurrentHashMap<String, UploadThreadManager> tasks = new ConcurrentHashMap<String, UploadThreadManager>();
    private ArtUploadPicDB db = new ArtUploadPicDB();

    public UploadService() {


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //EventBus订阅事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus stops holding and calling a destroyed
        // service.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can redeliver a null intent when it restarts a sticky service; there is
        // nothing to do then.
        if (intent == null) {
            return START_STICKY;
        }
        try {
            //判断checkType是否存在
            if (!intent.hasExtra(CHECKTYPE)) {
                return START_STICKY;
            }
        } catch (Exception e) {
            return START_STICKY;
        }
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return START_STICKY;
        }
        // A missing value defaults to 0, which is CHECKTYPE_START_SERVICE.
        int checkType = bundle.getInt(CHECKTYPE, 0);
        if (checkType == CHECKTYPE_START_SERVICE) {

            String _id = bundle.getString(CID);
            // An unknown id yields null, so nothing is queued and the service keeps running.
            ArtPicRealmObject artPicRealmObject = db.fetchArtPicById(_id);
            if(artPicRealmObject != null) {
                UploadThreadManager upload = new UploadThreadManager(artPicRealmObject);
                //不阻塞的入队操作；提交一个新的任务
                workQueue.offer(upload);
                //并发任务已满时发出状态为0的事件
                if (tasks.size() == maxTask) {
                    // This service is itself subscribed, so the waiting event also enters
                    // updateTask; its state is neither failed nor success, so it removes nothing.
                    EventBus.getDefault().post(new UpLoadCompleteEvent(_id, ArtPicRealmObject.STATE_WAITING));
                }
                isStop = false;
                // A null event skips the removal step and only fills free slots.
                updateTask(null);
            }
        } else if (checkType == CHECKTYPE_STOP_SERVICE) {
            isStop = true;
            stopTasks();
            // Queued uploads are dropped too, or the stopped ones' end events would start them.
            workQueue.clear();
            stopSelf();
        } else if (checkType == CHECKTYPE_STOP_TASK) {
            String _id = bundle.getString(CID);
            // Only running uploads can be stopped this way; queued ones stay in the queue.
            UploadThreadManager upload = tasks.get(_id);
            if (upload != null) {
                upload.stopUpload();
            }
        }
        return START_STICKY;
    }

    /**
     * EventBus calls this on the main thread, the same thread as onStartCommand, so updates to
     * tasks and workQueue happen one after another.
     */
    public void onEventMainThread(UpLoadCompleteEvent event) {
        updateTask(event);
    }

    /**
     * 更新上传状态
     */
    private void updateTask(UpLoadCompleteEvent upLoadCompleteEvent) {
       if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
        }
        // 如果传入了event说明有线程要注销，所以map要remove掉
        if (upLoadCompleteEvent != null && (upLoadCompleteEvent.state == UploadThreadManager.STATE_FAILED || upLoadCompleteEvent.state == UploadThreadManager.STATE_SUCCESS)) {
            // Only a failed or successful upload frees its slot; other states leave the map
            // unchanged.
            tasks.remove(upLoadCompleteEvent._id);
        }
        if (tasks.size() == 0 && workQueue.size() == 0) {

            isStop = true;
            stopSelf();
        }
        // With 2 running and 3 queued, one upload is started and 2 stay queued; a polled upload
        // whose uuid is already running is discarded, not requeued.
        while (workQueue.size() > 0 && tasks.size() < maxTask) {
            UploadThreadManager upload = (UploadThreadManager) workQueue.poll();
            if (upload != null && !tasks.containsKey(upload.getUuid())) {//防止重复上传
                tasks.put(upload.getUuid(), upload);
                upload.start();
            }
        }
    }

    private void stopTasks() {

        if (tasks == null) return;
        for (String key : tasks.keySet()) {
            UploadThreadManager upload = tasks.get(key);
            // Each running upload is told to stop, and the map is then emptied.
            upload.stopSelf();
        }
        tasks.clear();
    }

    /**
     * Each helper wraps one check type in an intent and sends it to the service through
     * startService.
     */
    public static void onStartService(String uuid) {
        Intent intent = new Intent(MainApplication.getInstance(), UploadService.class);
        intent.putExtra(CID, uuid);
        intent.putExtra(CHECKTYPE, CHECKTYPE_START_SERVICE);
        MainApplication.getInstance().startService(intent);
    }

    public static void onStopService() {
        Intent intent = new Intent(MainApplication.getInstance(), UploadService.class);
        intent.putExtra(CHECKTYPE, CHECKTYPE_STOP_SERVICE);
        MainApplication.getInstance().startService(intent);
    }

    public static void onStopTask(String uuid) {
        Intent intent = new Intent(MainApplication.getInstance(), UploadService.class);
        intent.putExtra(CHECKTYPE, CHECKTYPE_STOP_TASK);
        intent.putExtra(CID, uuid);
        MainApplication.getInstance().startService(intent);
    }
}
