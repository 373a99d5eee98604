/*
 * Registers a phone number through LoginUserActivity and RegisterActivity, then checks the result
 * by logging in directly. The register helper does the screen steps, and loginStatus reports
 * whether a mobile and password pair is accepted. The tests cover a new number and three refused
 * cases: no phone number, a number already registered, and a wrong SMS code.
 */
package com.calrotra.activity;

import com.calrotra.AppTest;
import com.calrotra.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RegisterTest extends AppTest {

    /**
     * Uses the same steps as the password reset test. It waits for the countdown text before
     * reading the code, and a wrong code is "111111" when the real code is "000000", otherwise
     * "000000".
     */
    private RegisterActivity register(String mobile, boolean rightCode) throws Exception {
        LoginUserActivity login = open(LoginUserActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity r = next(login, RegisterActivity.class);
        type(r, R.id.ed_phone, mobile);
        click(r, R.id.tv_sms);
        waitUntil(() -> text(r, R.id.tv_sms).endsWith("秒"));
        String code = server.lastCode(mobile);
        type(r, R.id.ed_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        type(r, R.id.ed_password, "abc123");
        click(r, R.id.btn_register);
        return r;
    }

    private String loginStatus(String mobile, String password) throws Exception {
        return post("/appc/login/clientloginc", "mobile", mobile, "password", password).getString("status");
    }

    @Test
    public void newMobileRegistersAndLogsIn() throws Exception {
        RegisterActivity r = register("13800000088", true);
        waitUntil(r::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals("1", loginStatus("13800000088", "abc123"));
    }

    @Test
    public void refusedRegistrations() throws Exception {
        // Pressing the SMS button with an empty phone field is refused at once with a toast.
        click(open(RegisterActivity.class), R.id.tv_sms);
        assertEquals("请输入手机号", toast());
        RegisterActivity taken = register(CUSTOMER, true);
        waitUntil(() -> "该手机号已注册".equals(toast()));
        assertFalse(taken.isFinishing());
        // The existing account still logs in with its original password.
        assertEquals("1", loginStatus(CUSTOMER, PASSWORD));

        RegisterActivity wrong = register("13800000089", false);
        waitUntil(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(wrong.isFinishing());
        // "0" shows that no account with this number and password was created.
        assertEquals("0", loginStatus("13800000089", "abc123"));
    }
}
