/*
 * One entry of the home-page service categories from index/indexCate: goods id, display name and
 * image address, read through getters only.
 */
package com.calrotra.bean;

/**
 * 首页服务分类 index/indexCate 的 data[]
 */
public class ServiceClassificationModel {
    private String goods_id;
    private String goods_name;
    private String original_img;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOriginal_img() {
        return original_img;
    }
}
