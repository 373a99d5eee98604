/*
 * Event payload holding one order id string, which is set only through the constructor.
 */
package com.calrotra.event;

/**
 * 正在支付的订单
 */
public class OrderIDEvent {
    private String order_id;

    public OrderIDEvent(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }
}
