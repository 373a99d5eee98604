/*
 * Holder for service details from goods/goodsInfo type 1. It matches ComboDetailsModel except that
 * it has a string price instead of market_price and an extend_cat_id naming the specification
 * type. image_url and goods_content both hold lists of image addresses.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 服务详情 goods/goodsInfo type 1
 */
public class GoodsDetailsModel {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goods_name;
        private String goods_remark;
        /**
         * A string, unlike the float market_price in ComboDetailsModel, so shared price code has
         * to parse it.
         */
        private String price;
        private String extend_cat_id;//规格类型 1-4
        private List<String> image_url;
        private List<String> goods_content;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_remark() {
            return goods_remark;
        }

        public String getPrice() {
            return price;
        }

        public String getExtend_cat_id() {
            return extend_cat_id;
        }

        public List<String> getImage_url() {
            return image_url;
        }

        public List<String> getGoods_content() {
            return goods_content;
        }
    }
}
