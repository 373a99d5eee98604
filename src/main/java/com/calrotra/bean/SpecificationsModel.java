/*
 * Holder for service specifications from goods/reservations and goods/serverReservations. Both
 * this class and Data implement Serializable, so the whole object can be put into an Intent for
 * the order page. Any field added here must also be serializable, or writing the Intent extra
 * throws.
 */
package com.calrotra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务规格 goods/reservations, goods/serverReservations; 随 Intent 传给下单页
 */
public class SpecificationsModel implements Serializable {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One selectable specification, with its goods ids and names, key name, image address, price,
     * quantity, minimum area and rebate values.
     */
    public static class Data implements Serializable {
        private String sgp_id;
        private String goods_id;
        private String goods_name;
        private String key_name;
        private String url;
        /**
         * price is a float but goods_num is a string, so a total needs goods_num parsed first.
         */
        private float price;
        private String goods_num;
        private int min_area;//最小服务面积
        /**
         * The two rebate values and package_price are kept as the strings the server sends.
         */
        private String mc_rebate;
        private String mc_packrebate;
        private String package_price;

        public String getSgp_id() {
            return sgp_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getKey_name() {
            return key_name;
        }

        public String getUrl() {
            return url;
        }

        public float getPrice() {
            return price;
        }

        public String getGoods_num() {
            return goods_num;
        }

        /**
         * The only setter, so a chosen quantity can be stored on the entry itself and travel with
         * it through the Intent.
         */
        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public int getMin_area() {
            return min_area;
        }

        public String getMc_rebate() {
            return mc_rebate;
        }

        public String getMc_packrebate() {
            return mc_packrebate;
        }

        public String getPackage_price() {
            return package_price;
        }
    }
}
