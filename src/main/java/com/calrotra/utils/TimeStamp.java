/*
 * Returns the current Unix time in whole seconds as a decimal string.
 */
package com.calrotra.utils;

public class TimeStamp {

    /**
     * 当前unix时间 (秒)
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
