/*
 * Drives ForgetPasswordActivity through the phone number, SMS code and new password fields, then
 * checks the result by logging in directly through post. The reset helper does the screen steps
 * and loginStatus does the login check; all three tests use both. The tests cover opening the
 * screen from the login page, opening it in its change-password mode after login (which also signs
 * the user out), and the cases where the code is wrong or no phone number was entered.
 */
package com.calrotra.activity;

import android.content.Intent;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTest {

    /**
     * Fills and submits the form. The code is read from server.lastCode only after the countdown
     * label ends with 秒, which shows the SMS request has gone out. If rightCode is false, the
     * typed code is always different from the real one.
     */
    private void reset(ForgetPasswordActivity f, boolean rightCode, String password) throws Exception {
        type(f, R.id.ed_phone, CUSTOMER);
        click(f, R.id.tv_sms);
        waitUntil(() -> text(f, R.id.tv_sms).endsWith("秒"));
        String code = server.lastCode(CUSTOMER);
        // If the real code is "000000" the test types "111111", and otherwise it types "000000",
        // so a wrong code never matches by chance.
        type(f, R.id.ed_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        type(f, R.id.ed_password, password);
        click(f, R.id.btn_login);
    }

    /**
     * Returns the login endpoint's status. In these tests "1" means the password was accepted and
     * "0" means it was refused.
     */
    private String loginStatus(String password) throws Exception {
        return post("/appc/login/clientloginc", "mobile", CUSTOMER, "password", password).getString("status");
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginUserActivity login = open(LoginUserActivity.class);
        click(login, R.id.tv_ForgetPassword);
        ForgetPasswordActivity f = next(login, ForgetPasswordActivity.class);
        assertEquals("找回密码", text(f, R.id.tv_title));
        reset(f, true, "654321");
        waitUntil(f::isFinishing);
        assertEquals("密码修改成功", toast());
        // The new password now works and the old PASSWORD no longer does.
        assertEquals("1", loginStatus("654321"));
        assertEquals("0", loginStatus(PASSWORD));
    }

    @Test
    public void changedPasswordSignsOut() throws Exception {
        login(CUSTOMER);
        // Saves the mobile number first, so the check at the end can show that a password change
        // clears it.
        HousekeeperApplication.getInstance().getSharedPreferences().edit().putString("mobile", CUSTOMER).commit();
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, new Intent().putExtra("index_type", 2));
        assertEquals("修改密码", text(f, R.id.tv_title));
        reset(f, true, "654321");
        // The sign-out screen is started only after the server answers, so the test waits for any
        // started activity before reading it.
        waitUntil(() -> shadowOf(f).peekNextStartedActivity() != null);
        Intent next = nextIntent(f);
        assertEquals(LoginUserActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is required, so the old screens cannot be reached with Back
        // after signing out.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(HousekeeperApplication.token);
        assertNull(HousekeeperApplication.getInstance().getSharedPreferences().getString("mobile", null));
        assertEquals("1", loginStatus("654321"));
    }

    @Test
    public void wrongCodeOrNoMobileKeepsPassword() throws Exception {
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, new Intent().putExtra("index_type", 1));
        click(f, R.id.tv_sms);
        // The SMS button is pressed before reset types a number, so this toast comes from the
        // empty phone field.
        assertEquals("请输入手机号", toast());
        reset(f, false, "654321");
        waitUntil(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(f.isFinishing());
        // After a wrong code the old password still logs in.
        assertEquals("1", loginStatus(PASSWORD));
    }
}
