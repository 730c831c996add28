package me.nereo.multi_image_selector.bean;

/**
 * One picture on the device. The same object is shared by every folder that lists it, so the
 * chosen and original flags agree between the grid and the preview.
 */
public class Image {
    public String path;
    public String name;
    public long time;
    public boolean choosed;
    public boolean isOri;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
