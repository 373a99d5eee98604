/*
 * A ViewGroup that builds one child per adapter item and lays the children out left to right,
 * starting a new row when the next child would pass the available width. mSelected holds the
 * selected child indexes, and refreshSelection mirrors them onto each child's selected state. A
 * click toggles selection according to the check mode and reports a copy of the list to the
 * listener. setAdapter and any data-set change clear the selection and rebuild every child.
 * onMeasure and onLayout wrap by the same test, so the measured height fits the rows that are
 * placed.
 */
package com.calrotra.tagtextview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：标签按行排列，排满换行
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0; // 不可选
    public static final int FLOW_TAG_CHECKED_SINGLE = 1; // 单选
    public static final int FLOW_TAG_CHECKED_MULTI = 2; // 多选

    /**
     * In the default mode clicks change nothing, but setDefaultSelection can still mark tags.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter mAdapter;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Child indexes equal adapter positions, because children are added in adapter order.
     */
    private List<Integer> mSelected = new ArrayList<Integer>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every adapter change drops the selection and rebuilds all children; no views are
            // reused.
            mSelected.clear();
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int tagMode) {
        // Takes effect on the next click; tags already selected stay selected after a mode change.
        this.mTagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering first stops the old adapter's changes from rebuilding this layout.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mSelected.clear();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    // 默认选中某一项（不回调）
    public void setDefaultSelection(int position) {
        // Checks against the child count, so this must follow setAdapter; an index out of range is
        // ignored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            mSelected.clear();
        }
        // The contains check keeps indexes unique; unlike a click, no listener is notified.
        if (!mSelected.contains(position)) {
            mSelected.add(position);
        }
        refreshSelection();
    }

    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // A null convertView makes the adapter build a fresh view each time.
            View child = mAdapter.getView(i, null, this);
            addView(child);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
        }
        // The rebuilt children take their selected state from mSelected, which setAdapter and the
        // observer have just cleared.
        refreshSelection();
    }

    // 点击切换选中状态
    private void onTagClick(int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        if (mSelected.contains(position)) {
            // Boxing is needed because remove(int) would remove by index: with mSelected [3],
            // remove(3) would run past the end of the list.
            mSelected.remove(Integer.valueOf(position));
        } else {
            // In single mode the old selection is replaced; clicking the selected tag again takes
            // the branch above and leaves nothing selected.
            if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                mSelected.clear();
            }
            mSelected.add(position);
        }
        refreshSelection();
        if (mOnTagSelectListener != null) {
            // A copy, so the listener cannot change the internal selection.
            mOnTagSelectListener.onItemSelect(this, new ArrayList<Integer>(mSelected));
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // The selected flag drives any state-list drawables on the tag views.
            getChildAt(i).setSelected(mSelected.contains(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Without a width limit, every child fits on one row.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With no used width, each child is measured against the full width; this needs
            // MarginLayoutParams, which the overrides below guarantee.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth check gives a child wider than the row a row of its own, with no empty
            // row before it. Example: with maxLine 300 and widths 120, 120 and 100, the third
            // child makes 340, so it wraps; rows are 240 and 100 wide, and usedWidth is 240.
            if (lineWidth > 0 && lineWidth + w > maxLine) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is added after the loop; with no visible children the height is just the
        // padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is kept; otherwise the widest row plus padding is used, and resolveSize
        // makes the height obey the parent's limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measured from this view's own left edge, so it can be compared with x, which starts at
        // the left padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as onMeasure, with x taken from the left padding: a child goes to a
            // new row only if something is already on the current row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The child goes inside its margins, and the full margin box is added to x.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every child gets MarginLayoutParams, so the casts in onMeasure and onLayout hold; an
        // inflated tag's margins are read from XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when a child has no params: wrap content with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type fail this check, and are then converted to margin params by the
        // copying overload above.
        return p instanceof MarginLayoutParams;
    }
}
