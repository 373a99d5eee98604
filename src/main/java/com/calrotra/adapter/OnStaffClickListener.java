/*
 * Callback for tapping a staff row's phone control, given the view and row position.
 */
package com.calrotra.adapter;

import android.view.View;

public interface OnStaffClickListener {
    /**
     * 电话点击
     */
    void onStaffPhoneClick(View view, int position);
}
