package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTest {
    private final List<Object> sent = new ArrayList<>(); // PayReq handed to the SDK, then what sendReq returned
    private OrderDownActivity orderDown;
    private Intent payIntent;
    private JSONObject order;

    // an unpaid order for tomorrow 08:00, and its PaymentActivity started by OrderDownActivity as on settling
    private PaymentActivity payment() throws Exception {
        login(CUSTOMER);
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
        orderDown.startActivityForResult(payIntent, 2);
        PaymentActivity pay = next(orderDown, PaymentActivity.class);
        Field f = PaymentActivity.class.getDeclaredField("api");
        f.setAccessible(true);
        IWXAPI sdk = (IWXAPI) f.get(pay);
        f.set(pay, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            Object r = m.invoke(sdk, args);
            if (m.getName().equals("sendReq")) {
                sent.addAll(Arrays.asList(args[0], r));
            }
            return r;
        }));
        return pay;
    }

    // the intent WeChat sends back with its pay answer
    private WXPayEntryActivity wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        int version = 0x27000D00;
        return open(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", a.a(null, version, "com.tencent.mm")));
    }

    @Test
    public void payByWechatClosesPaymentAndOrder() throws Exception {
        PaymentActivity pay = payment();
        assertEquals(order.getString("order_sn"), text(pay, R.id.tv_order_sn));
        assertEquals("260.0元", text(pay, R.id.tv_total_price));
        click(pay, R.id.btn_pay);
        waitUntil(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        assertEquals("wx00000000stubapp", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId.endsWith(order.getString("order_id")));
        assertEquals(32, req.sign.length());
        assertEquals(false, sent.get(1)); // WeChat is not installed

        WXPayEntryActivity wx = wechatAnswers(0);
        assertEquals("支付成功", text(wx, R.id.tv_sucess));
        assertEquals(View.VISIBLE, wx.findViewById(R.id.img_sucess).getVisibility());
        String message = post("/appc/user/paySuccessMessage", "user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token, "order_id", order.getString("order_id")).getString("data");
        waitUntil(() -> text(wx, R.id.tv_tips).equals(message));
        assertTrue(pay.isFinishing());
        assertEquals(2, shadowOf(pay).getResultCode());
        shadowOf(orderDown).receiveResult(payIntent, 2, shadowOf(pay).getResultIntent());
        assertTrue(orderDown.isFinishing());
    }

    @Test
    public void failedOrExpiredPaymentKeepsTheOrder() throws Exception {
        PaymentActivity pay = payment();
        WXPayEntryActivity wx = wechatAnswers(-1);
        assertEquals("支付失败", text(wx, R.id.tv_sucess));
        assertEquals(View.VISIBLE, wx.findViewById(R.id.img_fail).getVisibility());
        assertEquals(View.GONE, wx.findViewById(R.id.tv_tips).getVisibility());
        assertFalse(pay.isFinishing());

        server.clockOffsetMillis = 11 * 60_000; // past the ten minutes an unpaid order keeps
        click(pay, R.id.btn_pay);
        waitUntil(() -> "订单已超时失效,请重新下单".equals(toast()));
        assertTrue(sent.isEmpty());
    }
}
