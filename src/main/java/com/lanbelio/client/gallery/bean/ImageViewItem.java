/*
 * Holds one picture for the full-screen viewer. Built from a BaseBean, it shows the large url when
 * one is set, keeps the plain url as the original, and labels the original's byte size; other
 * callers fill the fields through the setters instead.
 */
package com.lanbelio.client.gallery.bean;

import android.text.TextUtils;

import com.lanbelio.client.im.bean.collect.BaseBean;

import java.io.Serializable;
import java.util.Locale;

/**
 * One picture for ImageViewActivity: the url shown, the original's url and size label, and the
 * item it came from with the message type used to forward it (0 = not forwardable).
 */
public class ImageViewItem implements Serializable {
    private String bigImageUrl;
    private String oriImageUrl;
    private String oriImageSizeWithUnit;
    private int resendType;
    private BaseBean baseBean;

    public ImageViewItem() {
    }

    public ImageViewItem(BaseBean bean) {
        baseBean = bean;
        bigImageUrl = TextUtils.isEmpty(bean.large_imgurl) ? bean.imgurl : bean.large_imgurl;
        oriImageUrl = bean.imgurl;
        // A size of 0 or less leaves the label null. From 1 MiB up it shows megabytes to one
        // decimal, e.g. 1572864 bytes gives 1.5M; below that it shows kilobytes rounded up, e.g.
        // 1536 bytes gives (1536+1023)/1024 = 2K.
        if (bean.fileSize > 0) {
            oriImageSizeWithUnit = bean.fileSize >= 1024 * 1024
                    ? String.format(Locale.US, "%.1fM", bean.fileSize / 1024f / 1024f) : (bean.fileSize + 1023) / 1024 + "K";
        }
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getOriImageUrl() {
        return oriImageUrl;
    }

    public String getOriImageSizeWithUnit() {
        return oriImageSizeWithUnit;
    }

    public void setOriImageSizeWithUnit(String oriImageSizeWithUnit) {
        this.oriImageSizeWithUnit = oriImageSizeWithUnit;
    }

    public int getResendType() {
        return resendType;
    }

    public void setResendType(int resendType) {
        this.resendType = resendType;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }
}
