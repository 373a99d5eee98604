/*
 * Event with an int state; NewsFragment takes it as a sticky event and reloads its data.
 */
package com.calrotra.event;

/**
 * 从客服留言返回, 消息页刷新
 */
public class NewsEvent {
    private int state;

    public NewsEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
