/*
 * Tests sign-in through WeChat. A SendAuth answer is handed to WXEntryActivity, which finishes
 * and, for a successful code, starts the screen that binds a mobile number. bindScreen() waits for
 * that screen, and sendCode() types a mobile and waits for the SMS countdown. One test binds a new
 * mobile with the code the test server recorded, then checks the saved sign-in method and the
 * server's profile. The other checks a cancelled answer, a request with no mobile, and a wrong
 * code.
 */
package com.calrotra.wxapi;


import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.activity.MainActivity;
import com.calrotra.activity.WeixinBindAcitivity;
import com.calrotra.app.HousekeeperApplication;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeixinLoginTest extends AppTest {

    /** WeChat's answer to a SendAuth request, as WeChat delivers it to WXEntryActivity. */
    private WXEntryActivity answer(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // errCode 0 means success. -2 is WeChat's user-cancelled code, which the cancelled test
        // uses.
        resp.errCode = errCode;
        return open(WXEntryActivity.class, wechatAnswer(resp));
    }

    private WeixinBindAcitivity bindScreen(String code) throws Exception {
        WXEntryActivity entry = answer(code, 0);
        // The next activity is polled for because it is started some time after open returns. Only
        // then is the entry screen checked as finishing.
        waitUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertTrue(entry.isFinishing());
        return (WeixinBindAcitivity) next(entry, WeixinBindAcitivity.class);
    }

    private void sendCode(WeixinBindAcitivity b, String mobile) throws Exception {
        type(b, R.id.ed_phone, mobile);
        click(b, R.id.tv_sms);
        // A button text ending in "秒" marks the running countdown, which shows the code request
        // went through.
        waitUntil(() -> text(b, R.id.tv_sms).endsWith("秒"));
    }

    @Test
    public void wechatSignInBindsMobileAndLogsIn() throws Exception {
        WeixinBindAcitivity b = bindScreen("wxcode1");
        // The test repeats the OAuth calls against the test server, so the expected nickname comes
        // from the server rather than being written into the test.
        JSONObject wx = post("/sns/oauth2/access_token", "code", "wxcode1");
        String nickname = post("/sns/userinfo", "access_token", wx.getString("access_token"),
                "openid", wx.getString("openid")).getString("nickname");
        assertEquals(nickname, text(b, R.id.tv_name));
        String mobile = "13800000077";
        sendCode(b, mobile);
        // server.lastCode supplies the code recorded for this mobile, so the right one is typed
        // without any SMS.
        type(b, R.id.ed_code, server.lastCode(mobile));
        click(b, R.id.btn_login);
        waitUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextIntent(b).getComponent().getClassName());
        // A login through WeChat must leave "weixin" under "oauth" in the app's preferences.
        assertEquals("weixin", HousekeeperApplication.getInstance().getSharedPreferences().getString("oauth", null));
        // The profile is fetched with the user id and token now held in HousekeeperApplication. It
        // must carry both the bound mobile and the WeChat nickname.
        JSONObject me = post("/appc/user/userInfo", "user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token).getJSONObject("data").getJSONObject("user_info");
        assertEquals(mobile, me.getString("mobile"));
        assertEquals(nickname, me.getString("nickname"));
    }

    @Test
    public void cancelledSignInAndWrongCode() throws Exception {
        WXEntryActivity cancelled = answer("", -2);
        assertTrue(cancelled.isFinishing());
        // A cancelled answer finishes the entry screen without starting anything.
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        WeixinBindAcitivity b = bindScreen("wxcode2");
        click(b, R.id.tv_sms);
        // Tapping for a code before typing a number only shows the prompt toast.
        assertEquals("请输入手机号", toast());
        sendCode(b, CUSTOMER);
        // This picks a code certain to differ from the real one: 111111 if the real code is
        // 000000, and 000000 otherwise.
        type(b, R.id.ed_code, "000000".equals(server.lastCode(CUSTOMER)) ? "111111" : "000000");
        click(b, R.id.btn_login);
        waitUntil(() -> "验证码错误或已过期".equals(toast()));
        // After the rejection, the bind screen stays open and starts nothing.
        assertFalse(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
