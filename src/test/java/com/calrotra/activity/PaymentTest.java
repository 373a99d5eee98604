/*
 * Creates an unpaid order through the orderDown endpoint, then opens PaymentActivity from
 * OrderDownActivity with startActivityForResult, the way the app does at checkout. catchWechat
 * collects requests meant for WeChat in sentToWechat. WeChat's reply is simulated by opening
 * WXPayEntryActivity with a PayResp. payment() sets the orderDown, payIntent and order fields, so
 * each test must call it before using them. The tests cover a successful payment closing both
 * screens, a later reply reaching a result screen that is already open, and a failed or expired
 * payment keeping the order.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.view.View;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTest {
    /**
     * These three fields are set by payment() and read by the tests afterwards.
     */
    private OrderDownActivity orderDown;
    private Intent payIntent;
    private JSONObject order;

    // an unpaid order for tomorrow 08:00, and its PaymentActivity started by OrderDownActivity as on settling
    private PaymentActivity payment() throws Exception {
        login(CUSTOMER);
        // Tomorrow at 08:00 local time. The milliseconds are divided by 1000 because
        // reservation_time is sent in seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        order = post("/appc/cart/orderDown", "user_id", HousekeeperApplication.userInfoModel.getUserid(), "apptoken", HousekeeperApplication.token,
                "goods_id", "102", "address_id", "1", "reservation_time", String.valueOf(c.getTimeInMillis() / 1000),
                "order_goods", "[{\"sgp_id\":\"203\",\"goods_num\":\"1\"}]").getJSONObject("data");
        orderDown = open(OrderDownActivity.class);
        payIntent = new Intent(orderDown, PaymentActivity.class).putExtra("order_id", order.getString("order_id"))
                .putExtra("goods_name", "深度保洁").putExtra("total_price", "260.0").putExtra("order_sn", order.getString("order_sn"))
                .putExtra("specifications_all", new ArrayList<>(Arrays.asList("4小时  *1")));
        // Request code 2 is the one passed back to receiveResult in the success test.
        orderDown.startActivityForResult(payIntent, 2);
        PaymentActivity pay = next(orderDown, PaymentActivity.class);
        // WeChat requests must be caught before btn_pay is clicked; otherwise the PayReq would not
        // appear in sentToWechat.
        catchWechat(pay);
        return pay;
    }

    // WeChat's pay answer
    private WXPayEntryActivity wechatAnswers(int errCode) {
        // In these tests, errCode 0 shows 支付成功 and -1 or -2 shows 支付失败.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return open(WXPayEntryActivity.class, wechatAnswer(resp));
    }

    @Test
    public void payByWechatClosesPaymentAndOrder() throws Exception {
        PaymentActivity pay = payment();
        assertEquals(order.getString("order_sn"), text(pay, R.id.tv_order_sn));
        assertEquals("260.0元", text(pay, R.id.tv_total_price));
        click(pay, R.id.btn_pay);
        waitUntil(() -> !sentToWechat.isEmpty());
        PayReq req = (PayReq) sentToWechat.get(0);
        assertEquals("wx00000000stubapp", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The prepay id must end with this order's id, which ties the request to the order just
        // created.
        assertTrue(req.prepayId.endsWith(order.getString("order_id")));
        assertEquals(32, req.sign.length());

        WXPayEntryActivity wx = wechatAnswers(0);
        assertEquals("支付成功", text(wx, R.id.tv_sucess));
        assertEquals(View.VISIBLE, wx.findViewById(R.id.img_sucess).getVisibility());
        // The expected tip is fetched from the same endpoint, so the test does not depend on its
        // exact wording.
        String message = post("/appc/user/paySuccessMessage", "user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token, "order_id", order.getString("order_id")).getString("data");
        waitUntil(() -> text(wx, R.id.tv_tips).equals(message));
        assertTrue(pay.isFinishing());
        // PaymentActivity finishes with result code 2. Passing that result to orderDown, with the
        // same request code 2, must make orderDown finish as well.
        assertEquals(2, shadowOf(pay).getResultCode());
        shadowOf(orderDown).receiveResult(payIntent, 2, shadowOf(pay).getResultIntent());
        assertTrue(orderDown.isFinishing());
    }

    @Test
    public void aLaterAnswerReachesTheOpenResultScreen() throws Exception {
        PayResp failed = new PayResp();
        failed.errCode = -2;
        // Built with a controller instead of open(), so newIntent can send a second answer to the
        // same instance.
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(failed)).setup();
        assertEquals("支付失败", text(wx.get(), R.id.tv_sucess));
        // A new PayResp has errCode 0, the int default, so this counts as a successful payment.
        wx.newIntent(wechatAnswer(new PayResp())); // paid on the second try
        assertEquals("支付成功", text(wx.get(), R.id.tv_sucess));
    }

    @Test
    public void failedOrExpiredPaymentKeepsTheOrder() throws Exception {
        PaymentActivity pay = payment();
        WXPayEntryActivity wx = wechatAnswers(-1);
        assertEquals("支付失败", text(wx, R.id.tv_sucess));
        assertEquals(View.VISIBLE, wx.findViewById(R.id.img_fail).getVisibility());
        // The tips line is hidden when payment fails.
        assertEquals(View.GONE, wx.findViewById(R.id.tv_tips).getVisibility());
        // The payment screen stays open after a failure, so the user can try again.
        assertFalse(pay.isFinishing());

        // Moves the server clock forward 11 minutes. The retry below is then refused as expired,
        // and nothing is sent to WeChat.
        server.clockOffsetMillis = 11 * 60_000; // past the ten minutes an unpaid order keeps
        click(pay, R.id.btn_pay);
        waitUntil(() -> "订单已超时失效,请重新下单".equals(toast()));
        assertTrue(sentToWechat.isEmpty());
    }
}
