/*
 * Holder for the time slots of one day from cart/reservation: each slot has a time label and two
 * string flags, one for free staff and one for booking state. Per the field notes, "0" is the
 * available value for both flags.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 某天的服务时段 cart/reservation
 */
public class ServiceTimeModel {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String time_id;//如 08:00
        private String staff;//"0" 有空闲人员
        private String reservation_time;//"0" 未被预约

        public String getTime_id() {
            return time_id;
        }

        public String getStaff() {
            return staff;
        }

        public String getReservation_time() {
            return reservation_time;
        }
    }
}
