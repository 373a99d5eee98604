/*
 * Event payload holding a boolean update flag, which is set only in the constructor.
 */
package com.calrotra.event;

/**
 * 用户信息有变, 我的页面重新获取
 */
public class Update {
    private boolean update;

    public Update(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
