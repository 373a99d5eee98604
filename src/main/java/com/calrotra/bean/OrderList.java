/*
 * Holder for the order list from user/orderList: data wraps a DataBeanX whose own data list holds
 * one summary per order. Each summary has ids, the package name, price, reservation time, the
 * package marker, int button flags, and goods lines that use OrderBean.DataBean.GoodsListBean.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 订单列表 user/orderList
 */
public class OrderList {
    private String code;
    private DataBeanX data;

    public String getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String order_id;
            private String order_sn;
            private String goods_name;//套餐名
            private String goods_price;
            private String reservation_time;
            private int is_package;//0 单项服务, 否则为套餐id
            /**
             * comment_btn and look_btn are ints here, while OrderBean keeps the same names as
             * strings.
             */
            private int comment_btn;
            private int look_btn;
            /**
             * Uses the detail type, so a goods line reads the same in the list and the detail
             * response.
             */
            private List<OrderBean.DataBean.GoodsListBean> goods_list;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getReservation_time() {
                return reservation_time;
            }

            public int getIs_package() {
                return is_package;
            }

            public int getComment_btn() {
                return comment_btn;
            }

            public int getLook_btn() {
                return look_btn;
            }

            public List<OrderBean.DataBean.GoodsListBean> getGoods_list() {
                return goods_list;
            }
        }
    }
}
