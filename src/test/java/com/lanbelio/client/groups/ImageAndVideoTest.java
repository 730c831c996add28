/*
 * Robolectric test of the chat media viewer. The test sends its own image and video to @TGS#101
 * and has TIMServer deliver another member's image. It then opens the chat and taps the own image,
 * which starts ImageAndVideoActivity at position 0. The pager and its adapter are kept in fields
 * so that sheet() and page() can act on the current page: long-press it, list the actions offered,
 * tap one, or move to another page. Results are checked through the collection database, recorded
 * events, toasts and the saved files.
 */
package com.lanbelio.client.groups;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanbelio.client.R;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.adapter.ImageAndVideoViewAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.view.ChatVideoItemView;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.util.ImageDownloader;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMServer;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImageAndVideoTest extends GroupsBase {

    /**
     * Any send failure fails the test at once.
     */
    private static final TIMValueCallBack<TIMMessage> SENT = new TIMValueCallBack<TIMMessage>() {
        public void onError(int code, String desc) { fail(desc); }
        public void onSuccess(TIMMessage m) { }
    };

    /**
     * Writes a small file into the IM cache directory: an 8x6 PNG for an image, or a few fixed
     * bytes for a video.
     */
    private static String file(String name, boolean image) throws Exception {
        File f = new File(FileUtil.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (image) Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return f.getPath();
    }

    private ImageAndVideoViewAdapter pages;
    private ViewPager pager;

    /** Long-presses the current page and taps the action sheet's item; returns the sheet's items. */
    private String sheet(String item) {
        pages.getPrimaryItem().performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder items = new StringBuilder();
        // Only the labels present in the sheet are collected, so the result shows what it offered,
        // for example "转发 收藏 下载" for an uncollected own image.
        for (String s : new String[]{"转发", "收藏", "取消收藏", "下载"}) if (text(d.getWindow().getDecorView(), s) != null) items.append(s).append(' ');
        text(d.getWindow().getDecorView(), item).performClick();
        idle();
        return items.toString().trim();
    }

    private void page(int i) {
        pager.setCurrentItem(i);
        idle();
    }

    @Test
    public void viewerPagesThroughTheChatsMediaWithActions() throws Exception {
        imLogin();
        final String picture = file("pic.png", true);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "@TGS#101").sendMessage(new ImageMessage(picture, true).getMessage(), SENT);
        TIMServer.deliver(TIMConversationType.Group, "@TGS#101", "2001", new ImageMessage(file("other.png", true), false).getMessage().getElement(0));
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "@TGS#101").sendMessage(new VideoMessage(file("clip.mp4", false)).getMessage(), SENT);
        idle();

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent("@TGS#101", TIMConversationType.Group)).setup().get();
        idle();
        // The chat fills the static imgAndVideoMessageList, three entries here, in the order used
        // below: own image, delivered image, own video.
        List<Message> media = ChatActivity.imgAndVideoMessageList;
        assertEquals(3, media.size());
        ListView list = (ListView) chat.findViewById(R.id.list);
        ListAdapter ad = list.getAdapter();
        int row = 0;
        while (!(ad.getItem(row) instanceof ImageMessage)) row++;
        ((ChatAdapter.ViewHolder) ad.getView(row, null, list).getTag()).rightMessageNoBubble.performClick();
        // The tapped image is the first media item, so the viewer must open at position 0.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("position", -1));

        ImageAndVideoActivity viewer = Robolectric.buildActivity(ImageAndVideoActivity.class, open).setup().get();
        idle();
        pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        pages = (ImageAndVideoViewAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals(0, pager.getCurrentItem());

        // own image with its original: collect, uncollect, download, forward
        BaseBean bean = new BaseBean(media.get(0));
        assertEquals("转发 收藏 下载", sheet("收藏"));
        // Collecting finishes asynchronously, so the test waits for the row in ArtCollectionYNDB;
        // the next sheet then offers 取消收藏 in place of 收藏.
        waitFor(() -> ArtCollectionYNDB.getInstance().fetchCollectionYNById(bean.mainid, bean.type) != null);
        assertEquals("转发 取消收藏 下载", sheet("取消收藏"));
        waitFor(() -> ArtCollectionYNDB.getInstance().fetchCollectionYNById(bean.mainid, bean.type) == null);
        sheet("下载");
        waitFor(() -> events.got.contains("chat_item_image_save_album_success"));
        assertEquals("图片已下载至本地相册", ShadowToast.getTextOfLatestToast());
        // The download is saved in the album folder under public Pictures, named by the original
        // image's UUID plus ".jpg", and must match the sent file byte for byte.
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ImageDownloader.ALBUM),
                ((ImageMessage) media.get(0)).getOriTIMImage().getUuid() + ".jpg");
        assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), Files.readAllBytes(saved.toPath()));
        sheet("转发");
        assertEquals(ForwardActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // another's image without an original, then the video
        page(1);
        // Changing page posts chat_item_video_pause, which Events records through FlagEvent.
        assertTrue(events.got.contains("chat_item_video_pause"));
        // The delivered image has no original, so the download is refused with a toast.
        sheet("下载");
        assertEquals("下载地址无效，无法下载", ShadowToast.getTextOfLatestToast());
        page(2);
        assertTrue(pages.getPrimaryItem() instanceof ChatVideoItemView);
        sheet("下载");
        assertEquals("视频已下载至本地相册", ShadowToast.getTextOfLatestToast());
        // Exactly one .mp4 file must be in public Pictures after the video download.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list((d, n) -> n.endsWith(".mp4")).length);

        // A tap on the current page closes the viewer.
        pages.getPrimaryItem().performClick();
        assertTrue(viewer.isFinishing());
    }
}
