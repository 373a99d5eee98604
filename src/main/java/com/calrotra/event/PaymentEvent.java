/*
 * Event payload holding a success flag for a payment result, which is set only in the constructor.
 */
package com.calrotra.event;

/**
 * 微信支付结果
 */
public class PaymentEvent {
    private boolean success;

    public PaymentEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
