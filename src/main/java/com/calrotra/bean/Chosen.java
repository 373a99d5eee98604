/*
 * Holder for the home-page popular services from index/indexIsNew: a code and a list of
 * ChosenBean, each with goods id, name, remark, image address and price. ChosenBean is the base
 * for the goods types in AllClassification and ComboBean, and it is the type HomeListAdapter
 * displays.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 首页热门服务 index/indexIsNew
 */
public class Chosen {
    private String code;
    private List<ChosenBean> data;

    public String getCode() {
        return code;
    }

    public List<ChosenBean> getData() {
        return data;
    }

    public static class ChosenBean {
        private String goods_id;
        private String goods_name;
        private String goods_remark;
        private String original_img;
        /**
         * Stored as a string, and HomeListAdapter.price adds the display suffix to it.
         */
        private String price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_remark() {
            return goods_remark;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public String getPrice() {
            return price;
        }
    }
}
