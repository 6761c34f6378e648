package com.fennonex.www.enty;

public class ClassifyOne {
    private String id;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
