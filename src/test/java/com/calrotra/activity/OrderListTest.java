/*
 * Tests the order lists, both as the order tab inside the main screen and as the standalone order
 * screen. It covers rows per state, paging and refreshing by dragging, paying and cancelling from
 * a row, and what happens when an order changed elsewhere, timed out or cannot be reloaded. A row
 * is read as its title and action text, with - for a hidden action, and waitRows polls until the
 * count and the first row match. Row buttons that ask first open a popup, which confirm answers.
 * Drags are built as down, move and up touch events on the refresh view, after scrolling to the
 * edge where the gesture applies.
 */
package com.calrotra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends AppTest {
    // the row's title and its action button ("-" when hidden)
    private String row(RecyclerView rv, int i) {
        // Returns an empty string while the row is not laid out, so waits keep polling instead of
        // failing.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        TextView action = h == null ? null : h.itemView.findViewById(R.id.btn_action);
        return h == null ? "" : ((TextView) h.itemView.findViewById(R.id.tv_title)).getText() + " " + (action.isShown() ? action.getText() : "-");
    }

    private void waitRows(RecyclerView rv, int n, String first) throws Exception {
        // The adapter can be null or replaced while a page loads, so the count and the first row
        // are checked together on every poll.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n && row(rv, 0).equals(first));
    }

    private void tap(RecyclerView rv, int i, int button) throws Exception {
        // Scrolling first gets the row laid out, otherwise its holder would be null.
        rv.scrollToPosition(i);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(button).performClick();
    }

    // answers the popup; returns its question
    private String confirm() {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The question is read after the tap, so it has to still be in the popup's view at that
        // point.
        return ((TextView) pw.getContentView().findViewById(R.id.pop_message)).getText().toString();
    }

    // a drag on the refresh view: down the screen refreshes, up it loads more
    private void drag(Activity a, RecyclerView rv, boolean down) throws Exception {
        // The list is first brought to the edge where the gesture applies: the top for refresh and
        // the bottom for loading more. The wait ensures it cannot scroll any further that way.
        rv.scrollToPosition(down ? 0 : rv.getAdapter().getItemCount() - 1);
        waitUntil(() -> !rv.canScrollVertically(down ? -1 : 1));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Action 0 is ACTION_DOWN. A downward drag starts at y 50 and moves and ends at 300;
            // an upward drag starts at 300 and ends at 50.
            a.findViewById(R.id.xrefreshview).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, (action == 0) == down ? 50 : 300, 0));
        }
    }

    @Test
    public void orderTabListsEachStatePagesAndRefreshes() throws Exception {
        login(CUSTOMER);
        newOrder();
        MainActivity main = open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(2).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("order") != null);
        RecyclerView rv = main.findViewById(R.id.orderlist);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Tab 0 lists the new unpaid order. The other tabs hold the server's fixed orders for each
        // state.
        waitRows(rv, 1, "深度保洁 立即支付");
        tabs.getTabAt(1).select();
        waitRows(rv, 1, "深度保洁 -");
        tabs.getTabAt(2).select();
        waitRows(rv, 1, "空调清洗 -");
        tabs.getTabAt(3).select();
        // Finished orders fill a first page of 10, and loading more adds the eleventh.
        waitRows(rv, 10, "油烟机清洗 去评价");
        RecyclerView.Adapter<?> firstPage = rv.getAdapter();
        drag(main, rv, false);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertSame(firstPage, rv.getAdapter()); // the next page is added below, where the user is
        drag(main, rv, true);
        // Refreshing goes back to the first page of 10.
        waitRows(rv, 10, "油烟机清洗 去评价");
    }

    @Test
    public void unpaidRowsPayCancelAndReloadWhenStale() throws Exception {
        login(CUSTOMER);
        String id = newOrder().getString("order_id");
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("state", 0));
        // WeChat's part: keeps the PayReq it is handed, answers false
        catchWechat(orders);
        RecyclerView rv = orders.findViewById(R.id.orderlist);
        View empty = orders.findViewById(R.id.tv_null);
        waitRows(rv, 1, "深度保洁 立即支付");
        tap(rv, 0, R.id.btn_action);
        // confirm taps the popup's confirm button, which sends the pay request, and returns the
        // popup's question.
        assertEquals("立即支付?", confirm());
        waitUntil(() -> sentToWechat.size() == 1);
        assertTrue(((PayReq) sentToWechat.get(0)).prepayId.endsWith(id));
        // WeChat answers success: the success screen speaks of the order paid from the row
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, wechatAnswer(new PayResp()));
        String message = post("/appc/user/paySuccessMessage", "user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token, "order_id", id).getString("data");
        // The success screen's text must match the server's message for this order.
        waitUntil(() -> text(wx, R.id.tv_tips).equals(message));
        tap(rv, 0, R.id.btn_cancel);
        assertEquals("取消订单?", confirm());
        // After cancelling, the list reloads and is empty.
        waitUntil(empty::isShown);
        assertEquals("订单已取消 0", toast() + " " + rv.getAdapter().getItemCount());
        assertEquals("CANCEL", call("/appc/user/orderDetail", "order_id", id).getString("order_status_code"));

        String sn = newOrder().getString("order_sn");
        drag(orders, rv, true);
        waitRows(rv, 1, "深度保洁 立即支付");
        // The order is changed on the server after the list loaded, so the row is stale when it is
        // tapped.
        call("/appc/user/orderAction", "order_sn", sn);
        tap(rv, 0, R.id.btn_action);
        confirm();
        waitUntil(empty::isShown);
        assertEquals("订单状态已改变,无需支付", toast());

        newOrder();
        drag(orders, rv, true);
        waitRows(rv, 1, "深度保洁 立即支付");
        // Moving the server clock 11 minutes ahead makes the newest order time out before it is
        // paid.
        server.clockOffsetMillis += 11 * 60000;
        tap(rv, 0, R.id.btn_action);
        confirm();
        waitUntil(empty::isShown);
        // The count stays at 1, so neither stale order reached WeChat.
        assertEquals("订单已超时失效,请重新下单 1", toast() + " " + sentToWechat.size());
    }

    @Test
    public void listPagesInPlaceAndEmptiesWhileAReloadFails() throws Exception {
        login(CUSTOMER);
        // Built through a controller so the screen can later be paused and resumed.
        ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("state", 3)).setup();
        RecyclerView rv = orders.get().findViewById(R.id.orderlist);
        waitRows(rv, 10, "油烟机清洗 去评价");
        RecyclerView.Adapter<?> firstPage = rv.getAdapter();
        drag(orders.get(), rv, false);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertSame(firstPage, rv.getAdapter());
        offline();
        orders.pause().resume(); // back on the screen: page 1 again, which does not come
        settle();
        // When the reload fails, the list is emptied rather than left showing the old rows.
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void finishedRowsOpenEvaluateOrReviews() throws Exception {
        login(CUSTOMER);
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("state", 3));
        RecyclerView rv = orders.findViewById(R.id.orderlist);
        waitRows(rv, 10, "油烟机清洗 去评价");
        tap(rv, 0, R.id.btn_action);
        // Row 0 can be evaluated. Rows 1 and 2 are already reviewed and open their service or
        // package page with index_state 1.
        assertEquals("EvaluateActivity 1003 104 0", started(orders, "order_id", "goods_id", "is_package"));
        assertEquals("深度保洁 查看评价", row(rv, 1));
        tap(rv, 1, R.id.btn_action);
        assertEquals("ServiceDetailsActivity 102 1", started(orders, "goods_id", "index_state"));
        tap(rv, 2, R.id.btn_action);
        assertEquals("ComboDetailActivity 301 1", started(orders, "goods_id", "index_state"));
    }
}
