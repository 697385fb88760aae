package com.taobao.interact.publish.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the picker's drawer: its title and images.
 */
public class ImageCategory {

    private final String title;
    private final List<ImageSnapshot> images = new ArrayList<>();

    public ImageCategory(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageSnapshot> getImages() {
        return images;
    }
}
