/*
 * Immutable pair of an int img and a String name, both fixed by the only constructor.
 */
package com.fennonex.www.enty;

public class MyGrid {
    private int img;
    private String name;
    public MyGrid(int img, String name) { this.img = img; this.name = name; }
    public int getImg() { return img; }
    public String getName() { return name; }
}
