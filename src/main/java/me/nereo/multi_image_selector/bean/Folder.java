package me.nereo.multi_image_selector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of images: "all images", one directory, or the chosen images for a preview.
 */
public class Folder {
    public String name;
    public String path;
    public List<Image> images = new ArrayList<>();

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
