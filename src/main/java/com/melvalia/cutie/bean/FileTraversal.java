/*
 * Holds one album for the photo pickers, filled through setters while images are gathered.
 * filecount is stored apart from filecontent, so the two stay in step only if the code that fills
 * the album sets both.
 */
package com.melvalia.cutie.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album of the photo pickers: folder name, its image paths, their count and the icon URI.
 */
public class FileTraversal implements Serializable {
    private String filename;
    /**
     * Starts as an empty list, so getFilecontent returns null only if setFilecontent was given
     * null.
     */
    private List<String> filecontent = new ArrayList<String>();
    private int filecount;
    private String fileicon;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public List<String> getFilecontent() {
        return filecontent;
    }

    public void setFilecontent(List<String> filecontent) {
        this.filecontent = filecontent;
    }

    public int getFilecount() {
        return filecount;
    }

    public void setFilecount(int filecount) {
        this.filecount = filecount;
    }

    public String getFileicon() {
        return fileicon;
    }

    public void setFileicon(String fileicon) {
        this.fileicon = fileicon;
    }
}
