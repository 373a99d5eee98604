/*
 * Holder for package details from goods/serverInfo type 1: name, remark, market price, a list of
 * image addresses, and a list of detail image addresses of the kind ServiceDetailsAdapter shows.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 套餐详情 goods/serverInfo type 1
 */
public class ComboDetailsModel {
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
         * A float here, while ComboBean.market_price and ChosenBean.price are strings, so code
         * that compares them must convert one side.
         */
        private float market_price;
        private List<String> image_url;
        private List<String> goods_content;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_remark() {
            return goods_remark;
        }

        public float getMarket_price() {
            return market_price;
        }

        public List<String> getImage_url() {
            return image_url;
        }

        public List<String> getGoods_content() {
            return goods_content;
        }
    }
}
