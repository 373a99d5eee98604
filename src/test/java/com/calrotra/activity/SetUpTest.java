/*
 * Checks the customer settings screen. The user info row opens UserInfoActivity with the logged-in
 * customer's details, rl_about opens ForgetPasswordActivity in its change-password mode, and
 * signing out clears the token, the user id and the saved mobile, then restarts at the login
 * screen in a new cleared task.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.view.View;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SetUpTest extends AppTest {

    @Test
    public void settingsShowUserChangePasswordAndSignOut() throws Exception {
        login(CUSTOMER);
        // Saves the mobile number, so the test can show that signing out removes it.
        HousekeeperApplication.getInstance().getSharedPreferences().edit().putString("mobile", CUSTOMER).commit();
        // With identity 1 the information row is shown; StaffTest shows it hidden for staff.
        SetUpActivity setUp = open(SetUpActivity.class, new Intent().putExtra("identity", 1));
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.rl_information).getVisibility());
        click(setUp, R.id.rl_information);
        UserInfoActivity info = next(setUp, UserInfoActivity.class);
        waitUntil(() -> text(info, R.id.tv_name).equals("张女士"));
        assertEquals(CUSTOMER, text(info, R.id.tv_phone));

        click(setUp, R.id.rl_about);
        assertEquals("修改密码", text(next(setUp, ForgetPasswordActivity.class), R.id.tv_title));

        click(setUp, R.id.rl_signOut);
        Intent login = nextIntent(setUp);
        assertEquals(LoginUserActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking with both flags ignores any other flags, while still requiring CLEAR_TASK and
        // NEW_TASK to be set.
        assertEquals(flags, login.getFlags() & flags);
        assertNull(HousekeeperApplication.token);
        assertNull(HousekeeperApplication.userInfoModel.getUserid());
        assertNull(HousekeeperApplication.getInstance().getSharedPreferences().getString("mobile", null));
    }
}
