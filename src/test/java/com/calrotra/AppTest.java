package com.calrotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calrotra.app.HousekeeperApplication;
import com.calrotra.stub.StubApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stub API server per test, with housekeeper.api pointing at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String CUSTOMER = "13800000001";
    public static final String STAFF = "13900000002";
    public static final String PASSWORD = "123456";
    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StubApiServer.start(0);
        System.setProperty("housekeeper.api", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run (network answers arrive on it) until the condition holds; ten seconds at most. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending requests finish. */
    protected void settle() throws Exception {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** The screen that `from` started next, checked to be `type`, opened with its intent. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A form POST straight to the stub server, as the app sends it. */
    protected JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Logs in as the server's login screen would, and keeps the session in the app. */
    protected void login(String mobile) throws Exception {
        JSONObject json = post(mobile.equals(STAFF) ? "/appc/login/staffloginc" : "/appc/login/clientloginc",
                "mobile", mobile, "password", PASSWORD);
        HousekeeperApplication.token = json.getString("token");
        HousekeeperApplication.userInfoModel.setUserid(json.getJSONObject("userinfo").getString("userid"));
        HousekeeperApplication.userInfoModel.setMobile(mobile);
    }
}
