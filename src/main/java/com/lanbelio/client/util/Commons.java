/*
 * Static helpers for request headers, push identity, URL encoding and media values. getHeaders and
 * setAliasAndTags read the user's fields from GlobalConstants at call time, so they reflect
 * whatever login state is set there; setAliasAndTags only stores its result in SpUtils.
 */
package com.lanbelio.client.util;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共方法：请求头、推送别名与标签、字符串编码、相册视频信息
 */
public class Commons {

    public static final String PUSH_ALIAS = "push_alias";
    public static final String PUSH_TAGS = "push_tags";

    /**
     * Encodes as UTF-8, so "a b&c" becomes "a+b%26c"; null gives "".
     */
    public static String encodeString(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 推送别名为当前用户 id，标签为角色、校区和所在班级；未登录时都为空
     */
    public static void setAliasAndTags() {
        String alias = TextUtils.isEmpty(GlobalConstants.userid) ? "" : GlobalConstants.userid;
        StringBuilder tags = new StringBuilder();
        // Tags are built only when a user id is set, so a logged-out state stores "" for both
        // keys. Example: userType "1", campus_id "7", class_id_group " 3  5" gives
        // "type_1,campus_7,class_3,class_5".
        if (!TextUtils.isEmpty(alias)) {
            tags.append("type_").append(GlobalConstants.userType);
            if (!TextUtils.isEmpty(GlobalConstants.campus_id)) {
                tags.append(",campus_").append(GlobalConstants.campus_id);
            }
            if (!TextUtils.isEmpty(GlobalConstants.class_id_group)) {
                // The trim comes before splitting on whitespace runs, or a leading space would
                // yield an empty first id.
                for (String classId : GlobalConstants.class_id_group.trim().split("\\s+")) {
                    tags.append(",class_").append(classId);
                }
            }
        }
        SpUtils.putString(PUSH_ALIAS, alias);
        SpUtils.putString(PUSH_TAGS, tags.toString());
    }

    /**
     * 接口和网页共用的请求头；服务端用 token 认出当前用户
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Null fields become "", so every key is always present.
        headers.put("studioid", nonNull(GlobalConstants.Studioid));
        headers.put("userid", nonNull(GlobalConstants.userid));
        headers.put("usertype", nonNull(GlobalConstants.userType));
        headers.put("token", nonNull(GlobalConstants.auth_token));
        headers.put("version", nonNull(GlobalConstants.ClientVersionName));
        headers.put("uuid", nonNull(GlobalConstants.UUID));
        headers.put("platform", "android");
        return headers;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Only builds the values; the caller does the insert. time is in milliseconds: DATE_TAKEN
     * keeps it, while DATE_MODIFIED and DATE_ADDED take seconds, so 5000 becomes 5.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }
}
