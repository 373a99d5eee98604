/*
 * Holder for goods grouped by category from goods/GoodsList: each DataBeanX is a named group whose
 * data list holds goods with the same fields as a ChosenBean.
 */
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

        /**
         * Adds no fields, so these goods can go straight into HomeListAdapter.
         */
        public static class DataBean extends Chosen.ChosenBean {
        }
    }
}
