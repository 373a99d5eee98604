/*
 * Plain data holder for one order line, with eight String fields: an sgp_id, a goods count, a
 * price, a key name, two rebate values, a package price and a goods name, each with a getter and a
 * setter. Nothing is parsed or checked, so numeric-looking values stay as text, and null is
 * accepted everywhere.
 */
package com.calrotra.bean;

public class OrderModel {
    /**
     * Every field is a String, even quantities and amounts such as goods_num and price, so any
     * code that does arithmetic must parse them first.
     */
    private String sgp_id;
    private String goods_num;
    private String price;
    private String key_name;
    private String mc_rebate;
    private String mc_packrebate;
    private String package_price;
    private String goods_name;

    /**
     * Arguments go into the fields in the same order they are declared, with no conversion or
     * validation.
     */
    public OrderModel(String sgp_id, String goods_num, String price,
                      String key_name, String mc_rebate, String mc_packrebate,
                      String package_price, String goods_name) {
        this.sgp_id = sgp_id;
        this.goods_num = goods_num;
        this.price = price;
        this.key_name = key_name;
        this.mc_rebate = mc_rebate;
        this.mc_packrebate = mc_packrebate;
        this.package_price = package_price;
        this.goods_name = goods_name;
    }

    /**
     * Leaves every field null until the matching setters are called.
     */
    public OrderModel() {
    }

    public String getSgp_id() {
        return sgp_id;
    }

    public void setSgp_id(String sgp_id) {
        this.sgp_id = sgp_id;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getMc_rebate() {
        return mc_rebate;
    }

    public void setMc_rebate(String mc_rebate) {
        this.mc_rebate = mc_rebate;
    }

    public String getMc_packrebate() {
        return mc_packrebate;
    }

    public void setMc_packrebate(String mc_packrebate) {
        this.mc_packrebate = mc_packrebate;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
}
