/*
 * Splash screen that asks for four runtime permissions and, once all four answers are in, waits
 * 1.5 seconds and tries to restore the last session. The delayed message reaches myHandler, which
 * checks the network and calls autoLogin. autoLogin reads the session saved in shared preferences,
 * for example by WeixinBindAcitivity. It then either opens MainActivity directly, re-authenticates
 * with the server, or clears the login and opens LoginUserActivity. Returning to this screen
 * through onRestart repeats the delayed attempt.
 */
package com.calrotra.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.utils.Logger;
import com.calrotra.utils.NetWorkUtils;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseFragmentActivity {
    /**
     * Counts permission answers. It is static, so the count is shared by all instances of this
     * activity until it reaches 4 and is reset.
     */
    static int index_rx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        HousekeeperApplication.getInstance().addActivity(this);
        requestPermissions();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When no network was found, the handler only shows a toast and the screen stays, so
        // coming back to it retries the login after the same delay.
        gotoLogin();
    }

    private void gotoLogin() {
        myHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * requestEach emits one Permission for each requested permission, so four answers arrive
     * whether each is granted or denied, and the fourth calls gotoLogin. Each answer is only
     * logged, and the login attempt follows in every case.
     */
    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            Logger.i("用户已经同意该权限", permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』
                            Logger.i("用户拒绝了该权限,没有选中『不再询问』", permission.name + " is denied. More info should be provided.");
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            Logger.i("用户拒绝了该权限,并且选中『不再询问』", permission.name + " is denied.");
                        }
                        index_rx++;
                        if (index_rx == 4) {
                            gotoLogin();
                            index_rx = 0;
                        }
                    }
                });
    }

    /**
     * Copied from shared preferences by autoLogin and kept as fields so the asynchronous response
     * callback can still read mobile.
     */
    String mobile;
    String password;
    String time;
    String auto_login;
    String oauth;
    String openID;
    String unionid;
    String nickname;


    /**
     * Created on the main thread while the activity is constructed, so the delayed message from
     * gotoLogin is handled there and may start activities and show toasts.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (NetWorkUtils.isNetworkConnected(WelcomeActivity.this)) {
                autoLogin();
            } else {
                ToastUtil.show(WelcomeActivity.this, "您的网络不稳定，请重试");
            }
        }
    };

    public void autoLogin() {
        SharedPreferences preferences = HousekeeperApplication.getInstance().getSharedPreferences();
        mobile = preferences.getString("mobile", null);
        password = preferences.getString("password", null);
        time = preferences.getString("time", null);
        auto_login = preferences.getString("auto_login", null);
        oauth = preferences.getString("oauth", null);
        openID = preferences.getString("openID", null);
        unionid = preferences.getString("unionid", null);
        nickname = preferences.getString("nickname", null);
        // A missing or empty number, or a missing password key, means there is no session. The
        // JPush tags are then replaced with an empty set and MainActivity opens without a token.
        // WeixinBindAcitivity saves password as an empty string, so a WeChat-bound session takes
        // the else branch.
        if (mobile == null || mobile.equals("") || password == null) {
            Set<String> tagSet = new LinkedHashSet<String>();
            JPushInterface.setAliasAndTags(WelcomeActivity.this, null, tagSet, mAliasCallback);
            Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(it);
            finish();
        } else {
            // Sends the stored values back as they were saved, including time as unixtime; any of
            // them is null if it was never written.
            OkGo.<String>post("https://app-host.example/appc/login/auto_login")
                    .tag(this)
                    .params("mobile", mobile)
                    .params("autologin", auto_login)
                    .params("unixtime", time)
                    .params("oauth", oauth)
                    .params("openID", openID)
                    .params("unionid", unionid)
                    .params("nickname", nickname)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonobject = new JSONObject(response.body());
                                // Here status is read as an int, unlike the string comparison in
                                // WeixinBindAcitivity; the server's msg is toasted before either
                                // branch runs.
                                int sta = jsonobject.getInt("status");
                                String msg = jsonobject.getString("msg");
                                Toast.makeText(WelcomeActivity.this, msg, Toast.LENGTH_LONG).show();
                                if (sta == 1) {
                                    String token = jsonobject.getString("token");
                                    JSONObject jsonObject = jsonobject.getJSONObject("userinfo");
                                    String userid = jsonObject.getString("userid");
                                    HousekeeperApplication.getInstance().token = token;
                                    HousekeeperApplication.getInstance().userInfoModel.setMobile(mobile);
                                    HousekeeperApplication.getInstance().userInfoModel.setUserid(userid);
                                    Set<String> tagSet = new LinkedHashSet<String>();
                                    tagSet.add(mobile);
                                    JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, mAliasCallback);
                                    Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
                                    startActivity(it);
                                    finish();
                                } else {
                                    // Any status other than 1 clears the stored login through the
                                    // application and sends the user to the login screen.
                                    HousekeeperApplication.getInstance().cancleLogin(WelcomeActivity.this);
                                    Intent it = new Intent(WelcomeActivity.this, LoginUserActivity.class);
                                    startActivity(it);
                                    finish();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    });
        }
    }

    /**
     * The same result handler as in WeixinBindAcitivity. It is initialised as a field when the
     * activity is constructed, so it exists before autoLogin passes it to JPush.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                case 6002:
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
            }
        }

    };
}
