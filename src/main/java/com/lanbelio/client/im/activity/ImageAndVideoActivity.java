/*
 * Shows the image and video messages collected by ChatActivity as a swipeable full-screen pager
 * that opens at the position passed to start. A tap on a page closes the screen, and a long press
 * opens an action sheet to forward the message, collect or uncollect it, or save it to the album.
 * The current page's video view is stopped, restarted and destroyed along with the activity, and
 * each page change posts an event to pause video. Saving an image posts a FlagEvent that this
 * activity also receives to show a toast. Saving a video copies a cached file into the public
 * Pictures folder and registers it with MediaStore.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.adapter.ImageAndVideoViewAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.view.ChatVideoItemView;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.ImageDownloader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.LoadingDialog;
import com.lanbelio.client.widget.SheetDialogUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMVideoElem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAndVideoActivity extends BaseActivity {

    /**
     * Besides supplying the pages, its getPrimaryItem() gives the lifecycle hooks the page they
     * pass onRestart, onStop and onDestroy to.
     */
    private ImageAndVideoViewAdapter adapter;
    @Bind(R.id.viewpager)
    HackyViewPager viewPager;

    private static String EXTRA_RESOURCO_POSITION = "position";

    private int position;

    /**
     * Public and static, so it holds the start position of the most recently created instance and
     * is shared across all instances.
     */
    public static int allPositoin;

    /**
     * onCreate reassigns this to ChatActivity's static list itself, so both screens then share one
     * list object.
     */
    private List<Message> imgAndVideoMessageList = new ArrayList<>();


    /**
     * The context is cast to Activity for the transition, so callers must pass an Activity or the
     * cast throws ClassCastException.
     */
    public static void start(Context mContext, int position) {
        Intent i = new Intent(mContext, ImageAndVideoActivity.class);
        i.putExtra(EXTRA_RESOURCO_POSITION, position);
        mContext.startActivity(i);
        ((Activity) mContext).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ChatActivity's list must already be filled before start is called, since the adapter
        // gets its data only here.
        imgAndVideoMessageList = ChatActivity.imgAndVideoMessageList;
        // Falls back to page 0 when the intent carries no position.
        position = getIntent().getIntExtra(EXTRA_RESOURCO_POSITION, 0);
        allPositoin = position;

        adapter = new ImageAndVideoViewAdapter(this);
        adapter.addData(imgAndVideoMessageList);
        adapter.setOnClickListener(new ImageAndVideoViewAdapter.OnClickListener() {
            @Override
            public void OnClickFinish() {
                finish();
            }

            @Override
            public void OnLongClick(Message message) {
                doLongClick(message);
            }
        });

        viewPager.setAdapter(adapter);
        // This must follow setAdapter, because before that the pager has no pages to select.
        viewPager.setCurrentItem(position);
        // Keeps one page built on each side of the visible one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //当切换页面后,回到初始状态
                EventBus.getDefault().post(new FlagEvent("chat_item_video_pause"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registration is needed for onEventMainThread to receive the save-success flag, and it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 图片保存到相册后（"chat_item_image_save_album_success"）提示
     */
    public void onEventMainThread(FlagEvent event) {
        if ("chat_item_image_save_album_success".equals(event.flag)) {
            ShowUtils.toast("图片已下载至本地相册");
        }
    }


    @Override
    protected void onRestart() {
        // Only a visible page that is a ChatVideoItemView has playback state to resume; image
        // pages are skipped.
        View view = adapter.getPrimaryItem();
        if (view != null && (view instanceof ChatVideoItemView)) {
            ((ChatVideoItemView) view).onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        View view = adapter.getPrimaryItem();
        if (view != null && (view instanceof ChatVideoItemView)) {
            ((ChatVideoItemView) view).onStop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        View view = adapter.getPrimaryItem();
        if (view != null && (view instanceof ChatVideoItemView)) {
            ((ChatVideoItemView) view).onDestroy();
        }
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_im_image_video;
    }

    /**
     * 图片和视频长按事件
     */
    private void doLongClick(final Message message) {
        // One BaseBean is built per long press and used both to label the collect item and to run
        // the collect or uncollect request.
        final BaseBean baseBean = new BaseBean(message);
        final String[] items = initSheetDialogItem(baseBean);

        SheetDialogUtil.showActionSheetDialog(mContext, items, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int i) {
                // Sheet indexes start at 1, so i - 1 maps back into items; for example i = 2 is
                // the collect or uncollect item. Items are matched by text because the middle
                // label changes.
                if (SEND_TO_FRIEND.equals(items[i - 1])) {//转发
                    if (message.isSendFail()) {
                        ShowUtils.toast("消息未发送成功，不能转发");
                    } else {
                        TCAgentPointCountUtil.count("yx_ca_zhuanfa");
                        ForwardActivity.start(mContext, message);
                    }

                } else if (COLLECT.equals(items[i - 1])) {//收藏
                    if (message.isSendFail()) {
                        ShowUtils.toast("消息未发送成功，不能收藏");
                    } else {
                        TCAgentPointCountUtil.count("yx_ca_shoucang");
                        doCollect(baseBean);
                    }

                } else if (COLLECT_CANCEL.equals(items[i - 1])) {// 取消收藏
                    doCollectCancel(baseBean);
                } else if (DOWNLOAD.equals(items[i - 1])) {// 保存到相册
                    if (message instanceof ImageMessage) {

                        // Needs both the original image and its URL; the image's uuid is passed on
                        // as the save name.
                        if (((ImageMessage) message).getOriTIMImage() != null && ((ImageMessage) message).getOriTIMImage().getUrl() != null) {
                            downLoadImage(((ImageMessage) message).getOriTIMImage().getUrl(), ((ImageMessage) message).getOriTIMImage().getUuid());
                        } else {
                            ShowUtils.toast("下载地址无效，无法下载");
                        }
                    } else {
                        // Any message that is not an ImageMessage is cast to VideoMessage here.
                        downLoadVideo((TIMVideoElem) ((VideoMessage) message).getElement(TIMVideoElem.class));
                    }
                }
            }
        });
    }

    /**
     * These labels are both the sheet text and the keys doLongClick compares against, so changing
     * one changes both.
     */
    private static final String SEND_TO_FRIEND = "转发";
    private static final String COLLECT = "收藏";
    private static final String COLLECT_CANCEL = "取消收藏";
    private static final String DOWNLOAD = "下载";


    /**
     * Prefers the message's own local video path, then a cached file named by the uuid. Only when
     * neither exists does it download to that cache path and copy the file after success. For
     * example, an empty path and a missing cache file lead to getVideo.
     */
    private void downLoadVideo(final TIMVideoElem e) {
        showLoadingDialog("保存中。。。");
        final String fileName = e.getVideoInfo().getUuid();
        final String path = e.getVideoPath();

        // The dialog shown above is closed either in localVideoIntoAlbum or in onError, so every
        // branch dismisses it.
        if (FileUtil.isCacheFileExist(fileName) || (!TextUtils.isEmpty(path) && FileUtil.isCachePathExist(path))) {
            if (!TextUtils.isEmpty(path) && FileUtil.isCachePathExist(path)) {
                localVideoIntoAlbum(path);
            } else {
                localVideoIntoAlbum(FileUtil.getCacheFilePath(fileName));
            }
        } else {
            e.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {//获取视频
                @Override
                public void onError(int code, String desc) {
                    dismissLoadingDialog();
                    ShowUtils.toast("保存失败");
                }

                @Override
                public void onSuccess() {
                    localVideoIntoAlbum(FileUtil.getCacheFilePath(fileName));
                }
            });
        }


    }

    /**
     * 将视频文件存入本地相册
     */
    public void localVideoIntoAlbum(String path) {
        // Dismissing first closes the dialog whether the copy succeeds or fails.
        dismissLoadingDialog();
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The millisecond timestamp gives each save a new name, so repeated saves of the same
        // video do not overwrite each other. The extension is always .mp4.
        String fileName = Long.toString(System.currentTimeMillis());
        String fileNameAll = fileName + ".mp4";
        File file = new File(appDir, fileNameAll);
        if (FileUtils.copyFile(path, file.getAbsolutePath())) {
            ContentResolver localContentResolver = getContentResolver();
            // The time is read again here, so the stored date may differ by a few milliseconds
            // from the file name.
            ContentValues localContentValues = Commons.getVideoContentValues(this, file, System.currentTimeMillis());
            try {
                localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
            } catch (IllegalArgumentException e) {
                // Android 10+ refuses the _data column: the media scanner indexes the copy instead.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            ShowUtils.toast("视频已下载至本地相册");
        } else {
            ShowUtils.toast("保存失败");
        }
    }

    /**
     * Holds only the latest dialog: each showLoadingDialog replaces it, so dismissLoadingDialog
     * closes just the most recent one.
     */
    private LoadingDialog loadingDialog;

    /**
     * 下载图片
     */
    private void downLoadImage(final String url, final String saveName) {
        // On success the toast comes from onEventMainThread via the posted flag; on failure the
        // dialog only closes, with no message.
        showLoadingDialog("正在下载");
        ImageDownloader imageDownloader = new ImageDownloader(this, saveName);
        imageDownloader.download(url, new ImageDownloader.OnImageSavedListener() {
            @Override
            public void OnImageSavedSuccess(String packageSavePath, String androidSavePath) {
                EventBus.getDefault().post(new FlagEvent("chat_item_image_save_album_success"));
                dismissLoadingDialog();
            }

            @Override
            public void OnImageSavedFailed() {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Builds forward, then collect or uncollect, then download, with the middle item chosen by
     * whether the local DB holds a record for this message. For example, an existing record gives
     * {forward, uncollect, download}. A null bean gives two items, but doLongClick always passes a
     * freshly built one.
     */
    private String[] initSheetDialogItem(final BaseBean baseBean) {
        List<String> itemStrs = new ArrayList<String>();
        itemStrs.add(SEND_TO_FRIEND);

        if (baseBean != null) {
            ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type);
            itemStrs.add(artCollectionYN == null ? COLLECT : COLLECT_CANCEL);
        }

        itemStrs.add(DOWNLOAD);

        String[] res = new String[itemStrs.size()];
        itemStrs.toArray(res);
        return res;
    }

    /**
     * 收藏
     */
    private void doCollect(final BaseBean baseBean) {
        showLoadingDialog("正在收藏");
        // The success flag is ignored; the dialog closes either way.
        addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean isSuccess) {
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * 取消收藏
     */
    private void doCollectCancel(final BaseBean baseBean) {
        showLoadingDialog("正在取消收藏");
        // Looks up the same local record whose presence put the uncollect item in the sheet, and
        // takes the collect id from it.
        ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type);
        CollectRequestUtil.collectNo(artCollectionYN.getCollectId(), new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean isSuccess) {
                dismissLoadingDialog();
            }
        });
    }

    private void showLoadingDialog(String message) {
        // A new dialog is created on each call, and the field is replaced.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setShowMsg(message);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The null and isShowing checks let this run harmlessly when nothing is shown or the
        // dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
