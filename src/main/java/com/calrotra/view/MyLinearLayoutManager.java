/*
 * LinearLayoutManager subclass that forwards its two constructors and adds no behaviour of its
 * own.
 */
package com.calrotra.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表嵌在ScrollView里时使用的LinearLayoutManager
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
