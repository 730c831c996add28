/*
 * Serializable bean for one courseware resource such as a picture, video or document, read from
 * public fields. The type code decides the kind through the isX methods. The URL helpers strip
 * anything from the last "!" onward, and some then append "!big800". The bean also formats the
 * file size with a unit, reports a lock flag, and can make a shallow copy of itself. Item
 * describes a child entry with its own URL helper.
 */
package com.lanbelio.client.courseware.bean;

import android.text.TextUtils;

import com.lanbelio.client.util.FileSizeUtil;

import java.io.Serializable;
import java.util.List;

public class CoursewareResource implements Serializable, Cloneable {

    public String mod_time;
    public int id;
    public String folder_name;
    public String userid;
    public String name;
    public String rname;
    public String url;
    public String big_url;
    public String username;
    public String folder_id;
    /**
     * Type codes: 1 or 2 picture, 3 video, 4 PDF, 5 Word, 6 Excel.
     */
    public int type;
    public int width;
    public int height;
    public double duration;
    /**
     * 文件的大小
     */
    public int filesize;
    /**
     * 视频的封面
     */
    public String coverurl;
    public int coverwidth;
    public int coverheight;
    public int coverfilesize;

    public int total;//分组视频总数
    public List<Item> child;

    public boolean isDefaultChoosed;

    public boolean isVedio() {
        return type == 3;
    }

    public boolean isPic() {
        return type == 1 || type == 2;
    }

    public boolean isPDF() {
        return type == 4;
    }

    public boolean isWord() {
        return type == 5;

    }

    public boolean isExcel() {
        return type == 6;

    }

    /**
     * True for codes 4 to 6 only.
     */
    public boolean isFile() {
        return isPDF() || isWord() || isExcel();
    }
    /**
     * Truncates toward zero, so 12.9 becomes 12.
     */
    public int getDuration(){
        return (int) (duration);
    }

    /**
     * Prefers big_url over url. For example, "a/b.jpg!s" gives "a/b.jpg"; with both fields empty
     * it returns "".
     */
    public String getOri_url() {
        if (!TextUtils.isEmpty(big_url)) {
            return getOriUrl(big_url);
        } else if (!TextUtils.isEmpty(url)) {
            return getOriUrl(url);
        }
        return "";
    }

    /**
     * Example: url "a/b.jpg!s" gives "a/b.jpg!big800".
     */
    public String getBitFromSmall() {
        if (!TextUtils.isEmpty(url)) {
            return getOriUrl(url) + "!big800";
        }
        return "";
    }

    /**
     * 获取视频封面的大图
     */
    public String getVideoCoverBig_url() {
        if (!TextUtils.isEmpty(coverurl)) {
            return getOriUrl(coverurl) + "!big800";
        }
        return "";
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same child list.
     */
    @Override
    public CoursewareResource clone(){
        CoursewareResource o = null;
        try {
            o = (CoursewareResource) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Sizes below 1 in MB are reported in K instead. The result is the double's string form
     * followed by the unit letter.
     */
    public String getFileSizeWithUnit(){
        double mbFileSize = FileSizeUtil.FormetFileSize(filesize, FileSizeUtil.SIZETYPE_MB);
        String unit = "M";
        double size = mbFileSize;
        if(mbFileSize < 1){
            size = FileSizeUtil.FormetFileSize(filesize, FileSizeUtil.SIZETYPE_KB);
            unit = "K";
        }
        return size+unit;
    }
    //判断视频是否被锁
    public String islock;
    /**
     * Only the exact string "1" counts as locked; null counts as unlocked.
     */
    public boolean isLocked(){
        return "1".equals(islock);
    }

    /**
     * Cuts at the last "!", so "x!a!b" becomes "x!a". A URL without "!" is returned unchanged.
     */
    private static String getOriUrl(String url) {
        try {
            if (url.contains("!")) {
                url = url.substring(0, url.lastIndexOf("!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        return url;
    }


    /**
     * Child entry of a resource; it uses the same type codes and URL stripping as the outer class.
     */
    public static  class Item implements Serializable{
        public String url;
        public String big_url;
        public int type;
        public int filesize;
        public int width;
        public int height;
        /**
         * big_url, else url, without its "!" suffix; one without "!" comes back whole.
         */
        public String getOri_url() {
            try{
                if (!TextUtils.isEmpty(big_url)) {
                    return getOriUrl(big_url);
                } else if (!TextUtils.isEmpty(url)) {
                    return getOriUrl(url);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }
    }
}
