/*
 * Holds one entry of three strings, title, detail and img, each set and read through a plain
 * accessor with no checks.
 */
package com.fennonex.www.enty;

public class HomeFind {
    private String title;
    private String detail;
    private String img;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
