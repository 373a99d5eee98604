/*
 * Holder for the bookable dates from cart/weekDate: each entry splits a day into year, a month/day
 * string and a weekday label, all kept as sent.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 可预约的日期 cart/weekDate
 */
public class WeekDateModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String year;
        private String date;//如 06/18
        private String week;

        public String getYear() {
            return year;
        }

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }
    }
}
