package com.calrotra.bean;

import java.util.List;

/**
 * 套餐列表 goods/serverList
 */
public class ComboBean {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goods_id;
        private String goods_name;
        private String goods_remark;
        private String original_img;
        private String market_price;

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

        public String getMarket_price() {
            return market_price;
        }
    }
}
