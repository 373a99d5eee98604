/*
 * Starts the app at WelcomeActivity with preferences set by startWith and checks where it goes
 * next. With no saved mobile it opens MainActivity as a guest. With a valid saved auto_login it
 * logs in and opens MainActivity. With a refused one it opens LoginUserActivity and clears the
 * saved mobile. startWith waits until WelcomeActivity starts its next activity before returning.
 */
package com.calrotra.activity;

import android.content.SharedPreferences;

import com.calrotra.AppTest;
import com.calrotra.app.HousekeeperApplication;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    /**
     * If mobile is null, nothing is added and the commit saves empty preferences, which is the
     * guest case. Otherwise the mobile, password, auto_login value and time are saved together.
     */
    private WelcomeActivity startWith(String mobile, String autoLogin) throws Exception {
        SharedPreferences.Editor saved = HousekeeperApplication.getInstance().getSharedPreferences().edit();
        if (mobile != null) {
            saved.putString("mobile", mobile).putString("password", PASSWORD).putString("auto_login", autoLogin)
                    .putString("time", "1");
        }
        saved.commit();
        WelcomeActivity welcome = open(WelcomeActivity.class);
        waitUntil(() -> shadowNext(welcome));
        return welcome;
    }

    private boolean shadowNext(WelcomeActivity welcome) {
        // The fully named shadowOf is used because it is not imported statically in this file.
        return org.robolectric.Shadows.shadowOf(welcome).peekNextStartedActivity() != null;
    }

    @Test
    public void launcherReachesMainAsGuest() throws Exception {
        WelcomeActivity welcome = startWith(null, null);
        next(welcome, MainActivity.class);
        assertNull(HousekeeperApplication.token);
    }

    @Test
    public void savedLoginLogsInAutomatically() throws Exception {
        // Logs in directly first, to get a real auto_login value for the welcome screen to reuse.
        JSONObject login = post("/appc/login/clientloginc", "mobile", CUSTOMER, "password", PASSWORD);
        WelcomeActivity welcome = startWith(CUSTOMER, login.getJSONObject("userinfo").getString("auto_login"));
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertEquals(login.getJSONObject("userinfo").getString("userid"),
                HousekeeperApplication.userInfoModel.getUserid());
        // Shows that the restored user id and token are accepted by the userInfo endpoint.
        assertEquals("1001", post("/appc/user/userInfo", "user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token).getString("code"));
    }

    @Test
    public void refusedSavedLoginOpensLoginAndForgetsIt() throws Exception {
        // "stale" is not an auto_login value the server issued, so the saved login is refused.
        WelcomeActivity welcome = startWith(CUSTOMER, "stale");
        next(welcome, LoginUserActivity.class);
        assertNull(HousekeeperApplication.getInstance().getSharedPreferences().getString("mobile", null));
    }
}
