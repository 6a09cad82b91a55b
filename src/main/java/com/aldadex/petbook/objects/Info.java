/*
 * A serializable node that can nest: each Info holds a title, a list of title strings, child Info
 * nodes and a filename, so lists of Info form a tree.
 */
package com.aldadex.petbook.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class Info implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private ArrayList<String> titles;
    private ArrayList<Info> innerList;
    private String filename;

    /**
     * Leaves every field null.
     */
    public Info() {}

    /**
     * titles and filename stay null here.
     */
    public Info(String title, ArrayList<Info> innerList) {
        this.title = title;
        this.innerList = innerList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public ArrayList<Info> getInnerList() {
        return innerList;
    }

    public void setInnerList(ArrayList<Info> innerList) {
        this.innerList = innerList;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

}
