package com.cyrira.imagepicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A MediaStore bucket (album) and its images, newest first.
 */
public class ImageFolder {
    private final String name;
    private final List<Image> images = new ArrayList<>();

    public ImageFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This is the live list, not a copy. The presenter fills it by adding images in query order.
     */
    public List<Image> getImages() {
        return images;
    }
}
