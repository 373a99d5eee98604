/*
 * Tests the order detail screen for each order state: the fields and buttons shown, the three-step
 * progress, the pay countdown, paying through WeChat, cancelling, and the links to evaluation and
 * reviews. openDetail passes the order id, state and package flag as extras and captures what is
 * sent to WeChat. It then waits for the order number to appear, which marks that the details
 * loaded. show and progress turn visible state into short strings, so a whole screen is compared
 * in one assertion. Server state is changed or read directly through call, to simulate changes
 * made elsewhere and to confirm the result of an action.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderDetailTest extends AppTest {
    private OrderDetailActivity openDetail(String id, int state, int isPackage) throws Exception {
        OrderDetailActivity d = open(OrderDetailActivity.class, new Intent().putExtra("order_id", id).putExtra("order_state", state).putExtra("is_package", isPackage));
        catchWechat(d);
        waitUntil(() -> text(d, R.id.tv_orderId).length() > 0);
        return d;
    }

    // the texts of these views joined with "|": "-" for one not shown, "+" for a shown layout
    private String show(OrderDetailActivity d, int... ids) {
        // For example, a shown TextView reading 260元, a hidden layout and a shown layout give
        // 260元|-|+. isShown is false when any parent is hidden, so a view inside a hidden row
        // reads as -.
        String s = "";
        for (int id : ids) {
            View v = d.findViewById(id);
            s += (s.isEmpty() ? "" : "|") + (!v.isShown() ? "-" : v instanceof TextView ? ((TextView) v).getText() : "+");
        }
        return s;
    }

    // reached progress steps (blue) as 1
    private String progress(OrderDetailActivity d) {
        // Each step's text colour is compared with the blue resource, so an order being serviced
        // gives 110 and a finished one 111.
        String s = "";
        for (int id : new int[]{R.id.lead_tv1, R.id.lead_tv2, R.id.lead_tv3}) {
            s += ((TextView) d.findViewById(id)).getCurrentTextColor() == d.getResources().getColor(R.color.blue) ? 1 : 0;
        }
        return s;
    }

    private View staff(OrderDetailActivity d, int i) throws Exception {
        RecyclerView rv = d.findViewById(R.id.staff_list);
        // Rows are bound after layout, so the holder at position i can be null at first and is
        // polled for.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void unpaidOrderShowsItsFieldsCountsDownPaysAndCancels() throws Exception {
        login(CUSTOMER);
        JSONObject o = newOrder();
        OrderDetailActivity d = openDetail(o.getString("order_id"), 0, 0);
        assertEquals(String.join("|", "待付款订单详情", o.getString("order_sn"), o.getString("add_time"), "深度保洁", o.getString("reservation_time"),
                "张女士", "13800000001", "太原市龙城大街88号3单元502", "260元", "+", "-", "-", "-", "取消订单", "立即支付"),
                show(d, R.id.news_title, R.id.tv_orderId, R.id.tv_ordertime, R.id.tv_servicename, R.id.tv_servicetime, R.id.tv_user, R.id.tv_userphone,
                        R.id.tv_address, R.id.tv_price, R.id.rl_time, R.id.rl_starttime, R.id.rl_completetime, R.id.rl_staff, R.id.btn_cancel, R.id.btn_enter));
        // The first child of the service content list carries the specification and its quantity.
        assertEquals("4小时 * 1", ((TextView) ((ViewGroup) d.findViewById(R.id.ll_servicecontent)).getChildAt(0)).getText().toString());
        assertEquals("000", progress(d));
        // A new order's countdown starts in the eight or nine minute range. Seeing the text change
        // afterwards shows the timer is ticking.
        waitUntil(() -> text(d, R.id.tv_time).matches("[89]分\\d+秒"));
        String left = text(d, R.id.tv_time);
        waitUntil(() -> !text(d, R.id.tv_time).equals(left));
        click(d, R.id.btn_enter);
        waitUntil(() -> sentToWechat.size() == 1);
        // The prepay id ends with the order id, which ties the WeChat request to this order.
        assertTrue(((PayReq) sentToWechat.get(0)).prepayId.endsWith(o.getString("order_id")));
        click(d, R.id.btn_cancel);
        waitUntil(d::isFinishing);
        // Stops the screen's countdown timer so it does not keep running after the screen has
        // finished.
        d.timer.cancel();
        assertEquals("订单已取消", toast());
        assertEquals("CANCEL", call("/appc/user/orderDetail", "order_id", o.getString("order_id")).getString("order_status_code"));
    }

    @Test
    public void payAndCancelTappedBeforeTheDetailsArrive() throws Exception {
        login(CUSTOMER);
        String id = newOrder().getString("order_id");
        // Going offline before the screen opens means the detail request fails and no fields
        // arrive.
        offline(); // the details never come
        OrderDetailActivity d = open(OrderDetailActivity.class, new Intent().putExtra("order_id", id).putExtra("order_state", 0));
        catchWechat(d);
        settle();
        click(d, R.id.btn_cancel); // waits for the order's details
        online();
        click(d, R.id.btn_enter);
        waitUntil(() -> sentToWechat.size() == 1);
        assertTrue(((PayReq) sentToWechat.get(0)).prepayId.endsWith(id));
        // The early cancel tap did not close the screen. The pay tap made after going back online
        // reaches WeChat for this order.
        assertFalse(d.isFinishing());
    }

    @Test
    public void countdownRunningOutCancelsTheOrder() throws Exception {
        login(CUSTOMER);
        JSONObject o = newOrder();
        // 597000 ms is 9 min 57 s. This moves the server clock close to the end of the pay window,
        // so the countdown reaches zero within seconds of opening.
        server.clockOffsetMillis += 597000;
        OrderDetailActivity d = openDetail(o.getString("order_id"), 0, 0);
        // On reaching zero the screen cancels the order itself, as the toast and the server status
        // confirm.
        waitUntil(d::isFinishing);
        assertEquals("您的订单已失效", toast());
        assertEquals("CANCEL", call("/appc/user/orderDetail", "order_id", o.getString("order_id")).getString("order_status_code"));
    }

    @Test
    public void cancelAndPayOfAnOrderChangedElsewhereShowTheServersMessage() throws Exception {
        login(CUSTOMER);
        JSONObject o = newOrder();
        OrderDetailActivity d = openDetail(o.getString("order_id"), 0, 0);
        // Acting on the order directly changes its server state while the screen still shows it as
        // unpaid.
        call("/appc/user/orderAction", "order_sn", o.getString("order_sn"));
        click(d, R.id.btn_cancel);
        waitUntil(() -> "该订单不能取消".equals(toast()));
        assertFalse(d.isFinishing());
        click(d, R.id.btn_enter);
        waitUntil(d::isFinishing);
        d.timer.cancel();
        // Pay is refused before anything reaches WeChat: the count is 0 and the screen closes with
        // the server's message.
        assertEquals("订单状态已改变,无需支付 0", toast() + " " + sentToWechat.size());
    }

    @Test
    public void laterStatesShowProgressStaffAndTheirButtons() throws Exception {
        login(CUSTOMER);
        OrderDetailActivity waiting = openDetail("1001", 1, 0);
        // State 1 is waiting for service: progress 100, the staff list shown, and no start time,
        // completion time, wait text or bottom bar.
        assertEquals("待服务订单详情|-|-|+|-|-|100", show(waiting, R.id.news_title, R.id.rl_starttime, R.id.rl_completetime, R.id.rl_staff,
                R.id.tv_wait, R.id.ll_bottom) + "|" + progress(waiting));
        assertEquals("李师傅 王师傅", ((TextView) staff(waiting, 0).findViewById(R.id.staff_name)).getText() + " "
                + ((TextView) staff(waiting, 1).findViewById(R.id.staff_name)).getText());
        // The first staff row's phone button starts a dial intent carrying that staff member's
        // number.
        staff(waiting, 0).findViewById(R.id.staff_phone).performClick();
        Intent dial = nextIntent(waiting);
        assertEquals(Intent.ACTION_DIAL + " tel:13900000002", dial.getAction() + " " + dial.getData());

        OrderDetailActivity servicing = openDetail("1002", 2, 0);
        // While the order is being serviced, the start time shows the server's arrival_time and
        // progress reaches 110.
        assertEquals("服务中订单详情|" + call("/appc/user/orderDetail", "order_id", "1002").getString("arrival_time") + "|-|110",
                show(servicing, R.id.news_title, R.id.tv_starttime, R.id.rl_completetime) + "|" + progress(servicing));

        OrderDetailActivity done = openDetail("1003", 3, 0);
        // The button text is set only once the details arrive, so it is waited for before
        // comparing.
        waitUntil(() -> "去评价".equals(text(done, R.id.btn_enter)));
        // A finished order shows confirm_time as its completion time, hides cancel, and reaches
        // 111.
        assertEquals("已完成订单详情|" + call("/appc/user/orderDetail", "order_id", "1003").getString("confirm_time") + "|-|111",
                show(done, R.id.news_title, R.id.tv_completetime, R.id.btn_cancel) + "|" + progress(done));
        assertFalse(staff(done, 0).findViewById(R.id.staff_phone).isShown());
        click(done, R.id.btn_enter);
        // started gives the started screen's name followed by the listed extras in order.
        assertEquals("EvaluateActivity 1003 104 0", started(done, "order_id", "goods_id", "is_package"));

        // An already reviewed package order opens the package page instead of evaluation, with
        // index_state 1.
        OrderDetailActivity reviewed = openDetail("1005", 3, 301);
        waitUntil(() -> "查看评价".equals(text(reviewed, R.id.btn_enter)));
        click(reviewed, R.id.btn_enter);
        assertEquals("ComboDetailActivity 301 1", started(reviewed, "goods_id", "index_state"));
    }
}
