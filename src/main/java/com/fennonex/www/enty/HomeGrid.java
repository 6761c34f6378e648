/*
 * Holds one grid cell as three strings, img, name and url, each with a plain getter and setter and
 * no checks.
 */
package com.fennonex.www.enty;

public class HomeGrid {
    private String img;
    private String name;
    private String url;
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
