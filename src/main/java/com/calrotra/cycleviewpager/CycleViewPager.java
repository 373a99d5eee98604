/*
 * Runs an image carousel in a ViewPager, with a row of dot indicators and optional timed paging.
 * In cycle mode the first and last pages are duplicates, and the code maps them back to real pages
 * for the dots and for click callbacks. When the pager comes to rest on a duplicate, it jumps
 * without animation to the matching real page. Calls must come in this order: onCreateView, then
 * setCycle, then setData, then setWheel or setTime. setData needs the inflated views and the cycle
 * flag, and setWheel needs the handler. onPageSelected keeps currentPosition in step with the
 * pager.
 */
package com.calrotra.cycleviewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrotra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：循环时views为 最后一张、全部图片、第一张
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ImageView> indicators = new ArrayList<ImageView>();
    private List<ADInfo> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private CycleViewPagerHandler handler;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean isScrolling = false; // 手指拖动中不自动翻页
    private int time = 5000;
    private int currentPosition = 0;

    // 自动翻页
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, so turning isWheel off, or losing the
            // activity, stops paging at the next tick.
            if (getActivity() == null || !isWheel) {
                return;
            }
            // With one page or none nothing moves, but the timer still reschedules; a tick that
            // lands during a drag is skipped, not retried early.
            if (views.size() > 1 && !isScrolling) {
                // Runs first so that the step starts from a real page: with 3 real pages (5
                // views), resting on copy index 4 jumps to 1, and the step then goes to 2.
                jumpFromCopy();
                // Without cycling, the modulo wraps the last page back to 0; in cycle mode, index
                // 3 goes to the copy at 4, which the idle jump then moves to 1.
                viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
            }
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        viewPager.addOnPageChangeListener(this);
        // setWheel and setTime post to this handler, so calling them before the view is created
        // would fail.
        handler = new CycleViewPagerHandler(getActivity());
        return view;
    }

    /**
     * infos must hold one entry per real page, in page order. views must be distinct ImageView
     * instances, because the adapter adds them to the pager directly.
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.views = views;
        this.infos = list;
        this.mImageCycleViewListener = listener;
        // In cycle mode the two duplicates get no dot: 5 views give 3 indicators.
        int count = isCycle ? views.size() - 2 : views.size();
        indicators.clear();
        indicatorLayout.removeAllViews();
        // A 4dp gap on each side of a dot, converted to pixels for this screen.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(dot, lp);
            indicators.add(dot);
        }
        for (int i = 0; i < views.size(); i++) {
            // 首尾的副本按它对应的真实页处理
            final int position = isCycle && i == 0 ? count : isCycle && i == views.size() - 1 ? 1 : i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        // Pager positions 1..count become info indexes 0..count-1 in cycle mode;
                        // without cycling they are used as they are.
                        mImageCycleViewListener.onImageClick(infos.get(isCycle ? position - 1 : position), position, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        // Starting on index 1 skips the leading duplicate; cycle lists of two views or fewer start
        // at 0.
        currentPosition = isCycle && views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        // Sets the dots directly instead of relying on a page-change callback for the first page.
        setIndicator(currentPosition);
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Clearing first means repeated calls never leave two paging loops running.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    // 轮播间隔，单位毫秒
    public void setTime(int time) {
        this.time = time;
        // Restarts the timer so that the new interval takes effect; the next page turn comes a
        // full new interval after this call.
        setWheel(isWheel);
    }

    // 圆点指示器居中
    public void setIndicatorCenter() {
        // The cast holds only while the indicator layout sits inside a FrameLayout in the inflated
        // layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(params);
    }

    // 停在首尾副本上时，无动画跳到对应的真实页
    private void jumpFromCopy() {
        // Views exist only beyond two views in cycle mode, so smaller lists never jump.
        if (isCycle && views.size() > 2) {
            if (currentPosition == 0) {
                // Leading copy of the last page: with 5 views this goes to index 3, the last real
                // page.
                viewPager.setCurrentItem(views.size() - 2, false);
            } else if (currentPosition == views.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    private void setIndicator(int position) {
        // Example with 3 real pages: position 2 gives dot 1, position 0 gives dot 2, and position
        // 4 gives dot 0.
        int index = isCycle ? position - 1 : position;
        if (isCycle && position == 0) {
            index = indicators.size() - 1;
        } else if (isCycle && position == views.size() - 1) {
            index = 0;
        }
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == index ? R.drawable.cycle_dot_selected : R.drawable.cycle_dot_unselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        setIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // True only while a finger is dragging; settling and idle both let auto paging run.
        isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Jumping at idle rather than in onPageSelected lets the slide onto the duplicate
            // finish, so the swap is not visible.
            jumpFromCopy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops the paging loop from reposting itself after the fragment is gone; handler is
            // null if no view was ever created.
            handler.removeCallbacks(runnable);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // A view can have only one parent, so no ImageView may appear twice in views,
            // duplicates included.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图点击回调，position为ViewPager中的位置
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
