/*
 * Reply to an SMS code request from login/sendverifycodec: an int status and a message, instead of
 * the code string that the other responses carry.
 */
package com.calrotra.bean;

/**
 * 短信验证码 login/sendverifycodec
 */
public class SmsCodeModel {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
