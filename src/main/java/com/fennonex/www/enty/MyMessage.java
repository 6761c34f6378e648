/*
 * Immutable message record fixed by its one constructor: an int img, then title, time, msg, id and
 * type strings; since five String arguments come in a row, swapping two of them still compiles.
 */
package com.fennonex.www.enty;

public class MyMessage {
    private int img;
    private String title;
    private String time;
    private String msg;
    private String id;
    private String type;
    public MyMessage(int img, String title, String time, String msg, String id, String type) {
        this.img = img; this.title = title; this.time = time; this.msg = msg; this.id = id; this.type = type;
    }
    public int getImg() { return img; }
    public String getTitle() { return title; }
    public String getTime() { return time; }
    public String getMsg() { return msg; }
    public String getId() { return id; }
    public String getType() { return type; }
}
