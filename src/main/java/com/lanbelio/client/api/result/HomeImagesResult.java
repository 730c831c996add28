/*
 * Gson model of one page of home images; HomeImage is Serializable, so an image can be put into an
 * Intent or Bundle.
 */
package com.lanbelio.client.api.result;

import java.io.Serializable;
import java.util.List;

/**
 * 首页图片的一页：pageno 是本页页码，totalpage 是总页数
 */
public class HomeImagesResult extends Result {
    public int pageno;
    public int totalpage;
    public List<HomeImage> data;

    public static class HomeImage implements Serializable {
        public String id;
        public int imagetype;
        public String title;
        public String url;
        public int width;
        public int height;
    }
}
