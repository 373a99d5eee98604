/*
 * Event carrying an int state that NewsFragment posts as 1 when unread items exist and 0
 * otherwise.
 */
package com.calrotra.event;

/**
 * 消息红点: state 1 有未读, 0 没有
 */
public class MsgEvent {
    private int state;

    public MsgEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
