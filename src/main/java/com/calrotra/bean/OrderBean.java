/*
 * Holder for one order from user/orderDetail: ids and serial number, a status code, several times,
 * recipient and address, total price, flags for the comment and view buttons, seconds left to pay,
 * the goods lines and the assigned staff. GoodsListBean is also used by OrderList entries, so a
 * change to it affects both responses. Every field is read through a getter and none has a setter.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 订单详情 user/orderDetail
 */
public class OrderBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String order_sn;
        /**
         * A string code whose values are set by the server; nothing in this class interprets them.
         */
        private String order_status_code;
        /**
         * This and the reservation, arrival and confirm times are strings, kept in whatever format
         * the server sends.
         */
        private String add_time;
        private String reservation_time;
        private String arrival_time;
        private String confirm_time;
        private String consignee;
        private String mobile;
        private String city;
        private String address;
        private String goods_price;
        /**
         * comment_btn and look_btn are strings here but ints in OrderList.DataBean, so the same
         * flag is checked differently in the two places.
         */
        private String comment_btn;
        private String look_btn;
        private int remaining_time;//待付款剩余秒数
        private List<GoodsListBean> goods_list;
        private List<StaffsBean> staffs;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_status_code() {
            return order_status_code;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getReservation_time() {
            return reservation_time;
        }

        public String getArrival_time() {
            return arrival_time;
        }

        public String getConfirm_time() {
            return confirm_time;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getComment_btn() {
            return comment_btn;
        }

        public String getLook_btn() {
            return look_btn;
        }

        /**
         * An int field, so it reads 0 whenever nothing sets it.
         */
        public int getRemaining_time() {
            return remaining_time;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public List<StaffsBean> getStaffs() {
            return staffs;
        }

        /**
         * One goods line of the order. goods_num is a string, so it has to be parsed before any
         * arithmetic.
         */
        public static class GoodsListBean {
            private String goods_id;
            private String goods_name;
            private String attr_name;
            private String goods_num;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getAttr_name() {
                return attr_name;
            }

            public String getGoods_num() {
                return goods_num;
            }
        }

        /**
         * Name and phone number of one staff member assigned to the order.
         */
        public static class StaffsBean {
            private String name;
            private String tel;

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }
        }
    }
}
