/*
 * Holder for the package list from goods/serverList: each entry is a ChosenBean with an extra
 * market_price string, so HomeListAdapter can show it.
 */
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

    public static class DataBean extends Chosen.ChosenBean {
        private String market_price;

        public String getMarket_price() {
            return market_price;
        }
    }
}
