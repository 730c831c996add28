/*
 * Holds a folder's brand id and lock flag and turns itself into JSON with Gson.
 */
package com.lanbelio.client.im.bean.collect;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 课件夹快照（随收藏/分享以JSON传递）
 */
public class CoursewareFolderSnapshot implements Serializable {

    public String brandid;
    public boolean kCourseIsLock;

    public String getGsonString() {
        return new Gson().toJson(this);
    }
}
