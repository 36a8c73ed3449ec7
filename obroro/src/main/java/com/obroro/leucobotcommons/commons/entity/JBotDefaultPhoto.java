/*
 * Plain bean carrying one photo-bank row. Every field is a String, aspectRatio included, so
 * nothing is parsed or checked here and any field may be null.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * A picture of the photo bank (table bot_default_photo: name, file_name, type, path,
 * aspect_ratio). It has no id: a row is addressed by path and file name together.
 */
public class JBotDefaultPhoto {

    private String name;
    /**
     * Paired with path to address a row, so changing either one after a read points the object at
     * a different row.
     */
    private String fileName;
    private String type;
    private String path;
    private String aspectRatio;

    /**
     * Leaves every field null until the setters fill it.
     */
    public JBotDefaultPhoto() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
