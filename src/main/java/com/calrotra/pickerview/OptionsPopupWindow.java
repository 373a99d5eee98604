/*
 * A PopupWindow subclass that adds only a callback interface for three selected option indices.
 */
package com.calrotra.pickerview;

import android.widget.PopupWindow;

/**
 * 条件选择弹窗：目前只用到它的选择回调
 */
public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
