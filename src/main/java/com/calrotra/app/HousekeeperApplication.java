/*
 * Holds the app-wide login state in static fields, installs the OkHttp client that OkGo uses, and
 * tracks open activities so they can all be closed together. onCreate resets the token and the
 * user, so each process starts logged out. isToken tests the token, and cancleLogin clears it
 * together with the saved preferences. addActivity registers activities and exit finishes every
 * registered one.
 */
package com.calrotra.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrotra.bean.UserInfo;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HousekeeperApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static HousekeeperApplication instance;
    /**
     * Null or empty means logged out, as isToken checks.
     */
    public static String token;
    public static UserInfo.DataBean.UserInfoBean userInfoModel = new UserInfo.DataBean.UserInfoBean();
    /**
     * Stays an empty string until some caller sets it.
     */
    public static String cityID = "";
    /**
     * Grows with each addActivity and is emptied only by exit.
     */
    private List<Activity> activityList = new ArrayList<>();

    public static HousekeeperApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 每次启动都是未登录状态
        token = null;
        userInfoModel = new UserInfo.DataBean.UserInfoBean();
        // OkGo sends every request through this client, so the interceptor sees all of them.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // 设置了 housekeeper.api 时, 请求都发往该地址 (保留路径和参数)
                        Request request = chain.request();
                        // Read again for each request, so a change to the property applies to the
                        // next call without rebuilding the client.
                        String api = System.getProperty("housekeeper.api");
                        if (api != null && !api.equals("")) {
                            HttpUrl base = HttpUrl.get(api);
                            HttpUrl url = request.url().newBuilder().scheme(base.scheme())
                                    .host(base.host()).port(base.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        OkGo.getInstance().setOkHttpClient(client);
    }

    /**
     * 登录信息保存在这里
     */
    public SharedPreferences getSharedPreferences() {
        // Overloads Context.getSharedPreferences(String, int) with the fixed file name
        // "housekeeper" in private mode.
        return getSharedPreferences("housekeeper", Context.MODE_PRIVATE);
    }

    public static boolean isToken() {
        // Both null and "" count as logged out.
        return token != null && !token.equals("");
    }

    /**
     * 退出登录: 清除token、用户和保存的登录信息
     */
    public void cancleLogin(Context context) {
        // Puts the static fields back in the state onCreate leaves them in. commit writes
        // synchronously, so the saved login is gone by the time this returns.
        token = null;
        userInfoModel = new UserInfo.DataBean.UserInfoBean();
        getSharedPreferences().edit().clear().commit();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        // Finishes each registered activity in the order it was added. Clearing the list
        // afterwards lets a new set be registered.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
