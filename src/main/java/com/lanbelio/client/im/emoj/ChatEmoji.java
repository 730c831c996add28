/*
 * Immutable value for one emoji; CustomFaceConversionUtil creates each one with an index equal to
 * its place in its package's list.
 */
package com.lanbelio.client.im.emoj;

/**
 * 一个表情：所属表情包、序号、名字和图片资源
 */
public class ChatEmoji {

    private final String faceCate;
    private final int index;
    private final String faceName;
    private final int id;

    public ChatEmoji(String faceCate, int index, String faceName, int id) {
        this.faceCate = faceCate;
        this.index = index;
        this.faceName = faceName;
        this.id = id;
    }

    public String getFaceCate() {
        return faceCate;
    }

    public int getIndex() {
        return index;
    }

    public String getFaceName() {
        return faceName;
    }

    /** 图片的drawable资源id */
    public int getId() {
        return id;
    }
}
