package com.fennonex.www.enty;

public class HomeFind {
    private String title;
    private String detail;
    private String img;
    public void setTitle(String title) { this.title = title; }
    public void setDetail(String detail) { this.detail = detail; }
    public void setImg(String img) { this.img = img; }
}
