/*
 * Drives the login screen through password login, SMS-code login and refused attempts. It also
 * checks that the code button works again after a failed request on three screens. Each case opens
 * a fresh screen through screen, which fills the phone number and can switch to the SMS form.
 * loginWith then types the secret and taps login. Results are read from the next started intent,
 * the latest toast and the application's static token and user info, so a test that logs in twice
 * clears the token in between.
 */
package com.calrotra.activity;

import android.app.Activity;
import android.view.View;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginUserTest extends AppTest {

    /**
     * With sms true, tv_login is tapped once, which swaps the password row for the SMS row, as the
     * visibility checks below show.
     */
    private LoginUserActivity screen(String mobile, boolean sms) {
        LoginUserActivity a = open(LoginUserActivity.class);
        type(a, R.id.ed_phone, mobile);
        if (sms) {
            click(a, R.id.tv_login);
        }
        return a;
    }

    private void loginWith(LoginUserActivity a, int field, String value) throws Exception {
        type(a, field, value);
        click(a, R.id.btn_login);
        // Waits for either outcome because a successful login starts MainActivity. A refused login
        // does neither, so the refusal cases tap login directly and wait for the toast instead.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null || a.isFinishing());
    }

    @Test
    public void passwordAndSmsLogin() throws Exception {
        LoginUserActivity a = screen(CUSTOMER, false);
        loginWith(a, R.id.ed_password, PASSWORD);
        assertEquals(MainActivity.class.getName(), nextIntent(a).getComponent().getClassName());
        assertEquals("登录成功", toast());
        // After a password login the stored password preference is expected to be the empty
        // string, not the typed password.
        assertEquals("", HousekeeperApplication.getInstance().getSharedPreferences().getString("password", null));
        // Clearing the token here makes the later non-null check prove that the SMS login set it
        // again.
        HousekeeperApplication.token = null;

        LoginUserActivity b = screen(CUSTOMER, true);
        assertEquals(View.GONE, b.findViewById(R.id.rl_password).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_sms).getVisibility());
        assertEquals("密码登录", text(b, R.id.tv_login));
        click(b, R.id.tv_sms);
        // Button text ending in the seconds unit marks a running countdown, so the code was
        // requested and the server now holds a code to read back.
        waitUntil(() -> text(b, R.id.tv_sms).endsWith("秒"));
        loginWith(b, R.id.ed_code, server.lastCode(CUSTOMER));
        assertEquals(MainActivity.class.getName(), nextIntent(b).getComponent().getClassName());
        assertNotNull(HousekeeperApplication.token);
        assertEquals(CUSTOMER, HousekeeperApplication.userInfoModel.getMobile());
        click(b, R.id.tv_login);
        assertEquals("免密登录", text(b, R.id.tv_login));
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_password).getVisibility());
    }

    @Test
    public void refusedLogins() throws Exception {
        LoginUserActivity a = screen("", true);
        click(a, R.id.tv_sms);
        settle();
        assertEquals("请输入手机号", toast());
        type(a, R.id.ed_phone, "123");
        click(a, R.id.tv_sms);
        waitUntil(() -> "请输入正确的手机号".equals(toast()));
        type(a, R.id.ed_phone, CUSTOMER);
        click(a, R.id.tv_sms);
        waitUntil(() -> text(a, R.id.tv_sms).endsWith("秒"));
        // Types whichever of the two codes differs from the one the server last sent, so the
        // attempt is wrong every time.
        type(a, R.id.ed_code, "000000".equals(server.lastCode(CUSTOMER)) ? "111111" : "000000");
        click(a, R.id.btn_login);
        waitUntil(() -> "验证码错误或已过期".equals(toast()));

        LoginUserActivity b = screen(CUSTOMER, false);
        type(b, R.id.ed_password, "wrong");
        click(b, R.id.btn_login);
        waitUntil(() -> "账号或密码错误".equals(toast()));
        assertFalse(a.isFinishing() || b.isFinishing());
    }

    @Test
    public void codeButtonsWorkAgainAfterAFailedRequest() throws Exception {
        // With the network off, every code request fails. Each of the three screens must then give
        // tv_sms a click listener again, which the wait detects.
        offline();
        for (Activity a : new Activity[]{open(LoginUserActivity.class), open(ForgetPasswordActivity.class), open(WeixinBindAcitivity.class)}) {
            type(a, R.id.ed_phone, CUSTOMER);
            click(a, R.id.tv_sms);
            waitUntil(() -> a.findViewById(R.id.tv_sms).hasOnClickListeners());
        }
    }
}
