/*
 * Holds one carousel entry as four strings (id, url, content and type), each read and written
 * through a plain getter and setter with no checks, so any field may stay null until set.
 */
package com.calrotra.cycleviewpager;

/**
 * 轮播图的一项
 */
public class ADInfo {

    private String id;
    private String url;
    private String content;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
