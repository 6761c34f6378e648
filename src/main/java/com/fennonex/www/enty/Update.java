/*
 * Holds a single content string with a plain getter and setter.
 */
package com.fennonex.www.enty;

public class Update {
    private String content;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
