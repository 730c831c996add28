/*
 * Routes a courseware bean to a viewer by kind. Pictures go to ImageViewActivity as a one-item
 * list, and videos go to SimplePlayActivity with the bean's url as data. Excel, Word and PDF files
 * go to openDocument, which asks the system for any app that views that MIME type. Each path adds
 * the new-task flag when the context is not an Activity.
 */
package com.lanbelio.client.courseware.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.util.ShowUtils;

/**
 * Opens a courseware item: pictures in ImageViewActivity, videos in the player, documents in an
 * app that views their type.
 */
public class CoursewareOpenUtil {

    /**
     * Private constructor, since the class is used only through its static methods.
     */
    private CoursewareOpenUtil() {
    }

    public static void openPic(Context context, BaseBean bean) {
        ImageViewActivity.start(context, new ImageViewItem(bean));
    }

    public static void openVideo(Context context, BaseBean bean) {
        Intent intent = new Intent(context, SimplePlayActivity.class);
        intent.setData(Uri.parse(bean.url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openExel(Context context, BaseBean bean) {
        openDocument(context, bean, "application/vnd.ms-excel");
    }

    public static void openWord(Context context, BaseBean bean) {
        openDocument(context, bean, "application/msword");
    }

    public static void openPDF(Context context, BaseBean bean) {
        openDocument(context, bean, "application/pdf");
    }

    private static void openDocument(Context context, BaseBean bean, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null url becomes an empty Uri. Data and type are set together because setting either
        // one alone clears the other.
        intent.setDataAndType(Uri.parse(bean.url == null ? "" : bean.url), mimeType);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowUtils.toast("没有可以打开此文件的应用");
        }
    }
}
