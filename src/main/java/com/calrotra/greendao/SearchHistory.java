/*
 * One search history row: the database _id, boxed so it can be null, and the searched text, both
 * fixed at construction.
 */
package com.calrotra.greendao;

/**
 * 一条搜索记录
 */
public class SearchHistory {
    private Long id;
    private String name;

    public SearchHistory(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
