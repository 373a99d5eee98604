package com.calrotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.widget.TextView;

import com.calrotra.app.HousekeeperApplication;
import com.calrotra.stub.StubApiServer;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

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
    /** What the app handed WeChat through a screen that catchWechat caught. */
    protected final List<BaseReq> sentToWechat = new ArrayList<>();

    /** Every address the app asked for, before housekeeper.api points it at the stub server. */
    private final List<HttpUrl> requested = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        server = StubApiServer.start(0);
        online();
        OkHttpClient.Builder client = OkGo.getInstance().getOkHttpClient().newBuilder();
        client.interceptors().add(0, chain -> {
            requested.add(chain.request().url());
            return chain.proceed(chain.request());
        });
        OkGo.getInstance().setOkHttpClient(client.build());
    }

    @After
    public void stopServer() {
        server.stop();
        // the user id, token and passwords the app sends go over https only
        for (HttpUrl url : requested) {
            assertEquals(url.toString(), "https", url.scheme());
        }
    }

    /** Requests fail from now on (nothing listens there), as with no network. */
    protected void offline() {
        System.setProperty("housekeeper.api", "http://127.0.0.1:1");
    }

    protected void online() {
        System.setProperty("housekeeper.api", "http://127.0.0.1:" + server.port());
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

    /** A post as the logged-in user; returns its data. */
    protected JSONObject call(String path, String... keyValues) throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList("user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token));
        all.addAll(Arrays.asList(keyValues));
        return post(path, all.toArray(new String[0])).optJSONObject("data");
    }

    /** An unpaid order of service 102 for the day after tomorrow, made as OrderDownActivity makes it; its details. */
    protected JSONObject newOrder() throws Exception {
        return call("/appc/user/orderDetail", "order_id", call("/appc/cart/orderDown", "goods_id", "102", "goods_name", "深度保洁",
                "address_id", "1", "total_price", "260.0", "user_note", "", "is_package", "0",
                "order_goods", "[{\"sgp_id\":\"203\",\"goods_num\":\"1\",\"price\":\"260.0\"}]",
                "reservation_time", String.valueOf(server.now() / 1000 + 2 * 86400)).getString("order_id"));
    }

    /** The screen started next and the given extras, as "Name extra ...". */
    protected String started(Activity a, String... keys) {
        Intent i = nextIntent(a);
        String s = i.getComponent().getShortClassName().replaceAll(".*\\.", "");
        for (String k : keys) {
            s += " " + i.getExtras().get(k);
        }
        return s;
    }

    /** Plays WeChat (not installed here) for the screen's IWXAPI field `api`: keeps what it is sent, answers false. */
    protected void catchWechat(Activity screen) throws Exception {
        Field api = screen.getClass().getDeclaredField("api");
        api.setAccessible(true);
        api.set(screen, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (p, m, args) -> m.getName().equals("sendReq") && !sentToWechat.add((BaseReq) args[0])));
    }

    /** WeChat's answer, as WeChat delivers it to the app's entry screens. */
    protected Intent wechatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        int sdk = 638058496;
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, sdk, "com.tencent.mm"));
    }
}
