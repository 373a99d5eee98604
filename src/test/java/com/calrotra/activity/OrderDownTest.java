/*
 * Tests booking a service: reaching the order form from a service's details, choosing an address
 * and a time, settling into the payment screen, and the refusals when the address or a free slot
 * is missing. orderDown walks the path a user takes, through the details screen and its booking
 * popup. pickTime drives the time popup on tomorrow's tab. After settling, the server's own order
 * list is read back to check that the consignee, time, note and specification were stored.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderDownTest extends AppTest {

    private View popup(int id) {
        // Popups are reached through the application shadow, so each lookup searches only the most
        // recently shown popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    // books 深度保洁 4小时 from its details, as a user does
    private OrderDownActivity orderDown() throws Exception {
        ServiceDetailsActivity d = open(ServiceDetailsActivity.class, new Intent().putExtra("goods_id", "102"));
        waitUntil(() -> d.specificationsModel != null && !text(d, R.id.tv_name).isEmpty()); // specifications and type
        click(d, R.id.btn_bespoke);
        // Confirming the booking popup starts the order form, which next returns.
        popup(R.id.btn_bespoke_popu).performClick();
        return next(d, OrderDownActivity.class);
    }

    // opens the time popup on tomorrow, taps the slot and confirms
    private void pickTime(OrderDownActivity o, int slot) throws Exception {
        click(o, R.id.rl_time);
        TabLayout days = (TabLayout) popup(R.id.tablayout);
        RecyclerView slots = (RecyclerView) popup(R.id.time_list);
        // Seven day tabs and a first slot adapter must exist before tomorrow can be chosen.
        waitUntil(() -> days.getTabCount() == 7 && slots.getAdapter() != null);
        RecyclerView.Adapter today = slots.getAdapter();
        ((ViewGroup) days.getChildAt(0)).getChildAt(1).performClick();
        // The TabLayout's first child is its tab strip, so the click above selects the strip's
        // child 1, the second day (tomorrow). That installs a new adapter, and waiting for it to
        // differ from today's and to hold 12 slots avoids tapping a stale list. Slot 0 is 08:00
        // and slot 2 is 10:00, as the tests show.
        waitUntil(() -> slots.getAdapter() != today && slots.getChildCount() == 12);
        slots.getChildAt(slot).performClick();
        popup(R.id.btn_enter).performClick();
    }

    @Test
    public void placeOrderWithPickedAddressAndTime() throws Exception {
        login(CUSTOMER);
        OrderDownActivity o = orderDown();
        waitUntil(() -> text(o, R.id.tv_name).equals("张女士"));
        assertEquals("山西省太原市小店区龙城大街88号3单元502", text(o, R.id.tv_address));

        click(o, R.id.rl_address);
        Intent pick = nextIntent(o);
        // The address screen is opened with the intent the form sent, and its result is handed
        // back through receiveResult, as the system would do.
        AddressActivity addresses = open(AddressActivity.class, pick);
        RecyclerView rows = (RecyclerView) addresses.findViewById(R.id.address_list);
        waitUntil(() -> rows.getChildCount() == 2);
        // Row 1 is the second saved address. Tapping it sets the result read on the next line.
        rows.getChildAt(1).performClick();
        shadowOf(o).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("张先生", text(o, R.id.tv_name));
        assertEquals("太原市迎泽区迎泽大街100号", text(o, R.id.tv_address));

        pickTime(o, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The form shows the day with slashes, while the server stores it with dashes, as the
        // later comparison expects.
        String day = new SimpleDateFormat("yyyy/MM/dd").format(tomorrow.getTime());
        assertEquals(day + " 08:00", text(o, R.id.tv_time));
        type(o, R.id.ed_requirement, "请带鞋套");
        click(o, R.id.btn_settlement);
        waitUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
        PaymentActivity pay = next(o, PaymentActivity.class);
        assertEquals("深度保洁", text(pay, R.id.tv_goods_name));
        assertEquals("4小时  *1", text(pay, R.id.tv_specifications));
        assertEquals("260.0元", text(pay, R.id.tv_total_price));

        // Reads the newest unpaid order straight from the server to check what was stored.
        JSONObject order = post("/appc/user/orderList", "user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token, "order_status", "WAITPAY").getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals(text(pay, R.id.tv_order_sn), order.getString("order_sn"));
        assertEquals("张先生", order.getString("consignee"));
        assertEquals(day.replace('/', '-') + " 08:00", order.getString("reservation_time"));
        assertEquals("请带鞋套", order.getString("user_note"));
        assertEquals("4小时", order.getJSONArray("goods_list").getJSONObject(0).getString("attr_name"));
    }

    @Test
    public void settlingNeedsAddressAndFreeTime() throws Exception {
        login(CUSTOMER);
        OrderDownActivity o = orderDown();
        waitUntil(() -> text(o, R.id.tv_name).equals("张女士"));
        click(o, R.id.btn_settlement);
        assertEquals("请选择服务时间", toast());
        pickTime(o, 2); // tomorrow 10:00: every staff member is booked
        // A fully booked slot is not accepted, so the time field keeps its prompt text.
        assertEquals("请选择服务时间", text(o, R.id.tv_time));
        click(o, R.id.btn_settlement);
        assertEquals("请选择服务时间", toast());
        // No payment screen was started.
        assertNull(nextIntent(o));

        login("13800000004"); // has no address
        OrderDownActivity none = orderDown();
        // For a user with no address, the add-address prompt is shown instead of a name.
        waitUntil(() -> none.findViewById(R.id.tv_add_address).getVisibility() == View.VISIBLE);
        click(none, R.id.btn_settlement);
        assertEquals("请选择地址", toast());
        assertNull(nextIntent(none));

        login(CUSTOMER);
        OrderDownActivity late = orderDown();
        waitUntil(() -> text(late, R.id.tv_name).equals("张女士"));
        pickTime(late, 0); // tomorrow 08:00, free when picked; then others book every staff member for it
        Calendar eight = Calendar.getInstance();
        eight.add(Calendar.DAY_OF_MONTH, 1);
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        // Keeps booking the same 08:00 slot, given in seconds, until the server refuses, which
        // leaves no staff free when the form settles.
        while (call("/appc/cart/orderDown", "goods_id", "102", "address_id", "1", "reservation_time", String.valueOf(eight.getTimeInMillis() / 1000),
                "order_goods", "[{\"sgp_id\":\"203\",\"goods_num\":\"1\"}]") != null) {
        }
        click(late, R.id.btn_settlement);
        // The time was free when picked, so this refusal comes from the server at settlement.
        waitUntil(() -> "该时段暂无空闲服务人员,请选择其他时间".equals(toast()));
        assertNull(nextIntent(late));
    }
}
