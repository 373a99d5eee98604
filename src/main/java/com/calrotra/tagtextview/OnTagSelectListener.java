/*
 * Callback that receives a FlowTagLayout and the positions of its currently selected tags.
 */
package com.calrotra.tagtextview;

import java.util.List;

/**
 * 标签选中回调，selectedList为选中的位置
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
