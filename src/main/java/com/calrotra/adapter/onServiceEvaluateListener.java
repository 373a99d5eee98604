/*
 * Click callback that receives two ints, partner_number and itemposition.
 */
package com.calrotra.adapter;

public interface onServiceEvaluateListener {

    void onItemClick(int partner_number, int itemposition);
}
