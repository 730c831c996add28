/*
 * Static helpers that add or remove a collection through the single Api collect endpoint. optype
 * "1" adds, using the bean's getParams, and "2" removes by collectid. Each request runs on the io
 * scheduler and delivers on the main thread, where status 0 means success. A successful add stores
 * a local ArtCollectionYN that maps the server's collectid to the item's mainid and type. A
 * successful removal posts CollectCancelEvent and deletes that local record. Outcomes reach
 * callers through optional listeners, and a failure toast is shown on every error path.
 */
package com.lanbelio.client.im.bean.collect;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollectYNResult;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.CollectCancelEvent;
import com.lanbelio.client.util.ShowUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectRequestUtil {

    /**
     * 收藏
     */
    public static Subscription collectYes(final BaseBean baseBean, final OnCollectSetSuccessListener onCollectSetSuccessListener) {
        // getParams may also refresh baseBean.snapshot from its folder snapshot object.
        Map<String, String> params = baseBean.getParams();
        // The returned Subscription lets the caller unsubscribe, for example when its screen
        // closes; the listener then no longer fires.
        return Api.getInstance().collect(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectYNResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("收藏失败");
                        if (onCollectSetSuccessListener != null) {
                            onCollectSetSuccessListener.OnCollectSetSuccess(false);
                        }
                    }

                    @Override
                    public void onNext(CollectYNResult response) {
                        // Any non-zero status is treated like a network error: a toast, a false
                        // result and no local record.
                        if (response.status == 0) {
                            // The local record links the server's collectid to the item's mainid
                            // and type, so the item can later be matched to its collection.
                            ArtCollectionYN artCollectionYN = new ArtCollectionYN();
                            artCollectionYN.realmSet$collectId(response.collectid);
                            artCollectionYN.realmSet$mainId(baseBean.mainid);
                            artCollectionYN.realmSet$sourceType(baseBean.type);

                            ArtCollectionYNDB.getInstance().insertOrUpdateCollectionYN(artCollectionYN);
                            ShowUtils.toast("收藏成功");
                            if (onCollectSetSuccessListener != null) {
                                onCollectSetSuccessListener.OnCollectSetSuccess(true);
                            }
                        } else {
                            ShowUtils.toast("收藏失败");
                            if (onCollectSetSuccessListener != null) {
                                onCollectSetSuccessListener.OnCollectSetSuccess(false);
                            }
                        }
                    }
                });
    }

    /**
     * Same request and local bookkeeping as collectYes, but the listener also receives the new
     * collectid on success, or an empty string on any failure, and errors are printed.
     */
    public static Subscription collect(final BaseBean baseBean, final OnCollectListener onCollectListener) {
        Map<String, String> params = baseBean.getParams();
        return Api.getInstance().collect(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectYNResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("收藏失败");
                        e.printStackTrace();

                        if (onCollectListener != null) {
                            onCollectListener.onCollectListener(false, "");
                        }
                    }

                    @Override
                    public void onNext(CollectYNResult response) {
                        if (response.status == 0) {
                            ArtCollectionYN artCollectionYN = new ArtCollectionYN();
                            artCollectionYN.realmSet$collectId(response.collectid);
                            artCollectionYN.realmSet$mainId(baseBean.mainid);
                            artCollectionYN.realmSet$sourceType(baseBean.type);

                            ArtCollectionYNDB.getInstance().insertOrUpdateCollectionYN(artCollectionYN);
                            ShowUtils.toast("收藏成功");
                            if (onCollectListener != null) {
                                onCollectListener.onCollectListener(true, response.collectid);
                            }
                        } else {
                            ShowUtils.toast("收藏失败");
                            if (onCollectListener != null) {
                                onCollectListener.onCollectListener(false, "");
                            }
                        }
                    }
                });
    }

    /**
     * 取消收藏
     */
    public static void collectNo(final String collectid, final OnCollectSetSuccessListener onCollectSetSuccessListener) {
        // A removal sends only optype "2" and the collectid, not the item's fields.
        Map<String, String> params = new HashMap<>();
        params.put("optype", "2");
        params.put("collectid", collectid);
        // No Subscription is returned, so a caller cannot cancel this request.
        Api.getInstance().collect(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectYNResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("取消收藏失败");
                        if (onCollectSetSuccessListener != null) {
                            onCollectSetSuccessListener.OnCollectSetSuccess(false);
                        }
                    }

                    @Override
                    public void onNext(CollectYNResult response) {
                        if (response.status == 0) {
                            ShowUtils.toast("取消收藏成功");
                            // On success, the event is posted first, then the local record is
                            // removed, then the listener is called.
                            EventBus.getDefault().post(new CollectCancelEvent(collectid));
                            ArtCollectionYNDB.getInstance().removeCollectionYNById(collectid);
                            if (onCollectSetSuccessListener != null) {
                                onCollectSetSuccessListener.OnCollectSetSuccess(true);
                            }
                        } else {
                            ShowUtils.toast("取消收藏失败");
                            if (onCollectSetSuccessListener != null) {
                                onCollectSetSuccessListener.OnCollectSetSuccess(false);
                            }
                        }
                    }
                });
    }

    /**
     * Receives only whether the add or removal succeeded.
     */
    public interface OnCollectSetSuccessListener {
        public void OnCollectSetSuccess(boolean success);
    }

    /**
     * success is true only when status is 0; collectid is then the server's new id, and otherwise
     * it is an empty string.
     */
    public interface OnCollectListener {
        public void onCollectListener(boolean success, String collectid);
    }
}
