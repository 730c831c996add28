package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

/**
 * One picked image as returned under "select_result": its path and whether it goes as original.
 */
public class ImageResult implements Serializable {
    public String path;
    public boolean isOri;

    public ImageResult(String path, boolean isOri) {
        this.path = path;
        this.isOri = isOri;
    }
}
