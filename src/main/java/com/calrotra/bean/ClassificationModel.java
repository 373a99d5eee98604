/*
 * Holder for the goods category list from goods/GoodsCategory: each entry has only an id and a
 * display name, read through getters.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 商品分类 goods/GoodsCategory
 */
public class ClassificationModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
