/*
 * Holder for the address list from user/addressList: each entry has all AddressBean.DataBean
 * fields plus the default flag.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 地址列表 user/addressList
 */
public class AddressList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends AddressBean.DataBean {
        private int is_default;//1 默认地址

        public int getIs_default() {
            return is_default;
        }

        /**
         * The only setter, so the default flag can be changed after parsing while the other fields
         * stay as received.
         */
        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
