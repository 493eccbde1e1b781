/*
 * Plain holder for one file found by the document picker: its name, path, size text and icon, each
 * set and read through accessors with no checks.
 */
package com.sm.readingassistant.models;

import android.graphics.drawable.Drawable;

/**
 * One .txt or .pdf file found by the document picker.
 */
public class DocumentItem {

    private String name;
    private String path;
    /**
     * Size is kept as ready-made text rather than as a byte count.
     */
    private String size;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
