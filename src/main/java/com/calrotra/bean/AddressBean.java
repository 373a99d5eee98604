/*
 * Read-only holder for one address from user/getAddress: data wraps a DataBean with the address
 * id, recipient, phone, province, city and district names, and street address. AddressList extends
 * DataBean for its entries.
 */
package com.calrotra.bean;

/**
 * 单个地址 user/getAddress
 */
public class AddressBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * AddressList.DataBean extends this class, so any field added here also appears on every
     * address-list entry.
     */
    public static class DataBean {
        private String address_id;
        private String consignee;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String address;

        public String getAddress_id() {
            return address_id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }
    }
}
