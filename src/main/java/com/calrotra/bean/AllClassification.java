package com.calrotra.bean;

import java.util.List;

/**
 * 分类下的商品 goods/GoodsList
 */
public class AllClassification {
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public static class DataBeanX {
        private String name;
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String goods_id;
            private String goods_name;
            private String goods_remark;
            private String original_img;
            private String price;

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

            public String getPrice() {
                return price;
            }
        }
    }
}
