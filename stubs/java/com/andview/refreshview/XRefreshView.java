// Stand-in for XRefreshView (com.andview.refreshview): holds one list and turns drags at its ends
// into pull-to-refresh and pull-to-load-more calls.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {
    private final int touchSlop;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean moveForHorizontal;
    /**
     * autoLoadMore, pinnedTime and moveForHorizontal are stored but never read in this stub, so
     * loading more happens only on a drag. XRefreshView, by contrast, can load more on its own on
     * reaching the end when autoLoadMore is set.
     */
    private boolean autoLoadMore;
    private int pinnedTime;
    private boolean refreshing;
    private boolean loadingMore;
    private SimpleXRefreshListener listener;
    private float downX, downY;
    private boolean pulled;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * This only clears the flag. No header is ever shown here, unlike XRefreshView, which hides
     * its refresh header when refreshing stops.
     */
    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    // A drag down while the list is at its top refreshes, a drag up while it is at its end loads
    // more; once per gesture. Returns whether this gesture pulled.
    private boolean pull(MotionEvent ev) {
        if (pulled) return true;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) return false;
        View list = getChildAt(0);
        if (dy > 0 && pullRefreshEnable && !refreshing && (list == null || !list.canScrollVertically(-1))) {
            pulled = refreshing = true;
            if (listener != null) listener.onRefresh(true);
        } else if (dy < 0 && pullLoadEnable && !loadingMore && (list == null || !list.canScrollVertically(1))) {
            pulled = loadingMore = true;
            if (listener != null) listener.onLoadMore(false);
        }
        return pulled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulled = false;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pull(ev);
        }
        return true;
    }

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
