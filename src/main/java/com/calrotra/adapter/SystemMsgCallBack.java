/*
 * Callback for deleting a system message, given its id and its position in the list.
 */
package com.calrotra.adapter;

public interface SystemMsgCallBack {
    void delSystem(String id,int position);
}
