/*
 * Keeps one eagerly built singleton that holds the default package's faces, built from two
 * parallel arrays, and answers lookups by package id and index.
 */
package com.lanbelio.client.im.emoj.custom;

import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.ChatEmoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义表情（大表情）：按表情包和序号找到表情
 */
public class CustomFaceConversionUtil {

    public static final String DEFAULT_PACKAGE = "default";
    /**
     * NAMES and IDS pair by position and must be the same length, since the constructor reads IDS
     * at each NAMES index.
     */
    private static final String[] NAMES = {"[微笑]", "[大笑]", "[难过]", "[生气]", "[惊讶]", "[害羞]", "[点赞]", "[爱心]"};
    private static final int[] IDS = {R.drawable.imh_face_0, R.drawable.imh_face_1, R.drawable.imh_face_2, R.drawable.imh_face_3,
            R.drawable.imh_face_4, R.drawable.imh_face_5, R.drawable.imh_face_6, R.drawable.imh_face_7};

    private static CustomFaceConversionUtil instance = new CustomFaceConversionUtil();
    private final List<ChatEmoji> faces = new ArrayList<>();

    private CustomFaceConversionUtil() {
        for (int i = 0; i < NAMES.length; i++) faces.add(new ChatEmoji(DEFAULT_PACKAGE, i, NAMES[i], IDS[i]));
    }

    public static CustomFaceConversionUtil getInstace() {
        return instance;
    }

    /** 表情包里的全部表情，不认识的包为空 */
    public List<ChatEmoji> getFaces(String packageId) {
        // The list is a read-only view, so callers cannot change the shared faces; a null or
        // unknown package gives an empty list.
        return DEFAULT_PACKAGE.equals(packageId) ? Collections.unmodifiableList(faces) : Collections.<ChatEmoji>emptyList();
    }

    /** 不认识的表情返回null */
    public ChatEmoji getFace(String packageId, int faceIndex) {
        List<ChatEmoji> list = getFaces(packageId);
        // The default package has 8 faces, so an index of 8 or -1 returns null, as does any index
        // in an unknown package.
        return faceIndex >= 0 && faceIndex < list.size() ? list.get(faceIndex) : null;
    }
}
