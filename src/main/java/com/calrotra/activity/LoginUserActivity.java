/*
 * Signs a user in by phone number with either a password or an SMS code, or hands off to WeChat
 * authorization. Clicks route through onClick: tv_login flips index_l between the two forms,
 * tv_sms runs getmsmpass, which requests a code and starts a TimeRun countdown on success, and
 * btn_login runs login, which posts to the endpoint that index_l selects. The countdown shares the
 * volatile time field between its worker thread and a Handler, and time equal to 120 means no
 * countdown is running. A successful login writes the session to SharedPreferences and the
 * application singleton, registers a push tag and replaces this screen with MainActivity.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.SmsCodeModel;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.TimeStamp;
import com.calrotra.utils.ToastUtil;
import com.calrotra.wxapi.WXEntryActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back, rl_password, rl_sms;
    private TextView tv_register, tv_ForgetPassword, tv_sms, protocol, tv_login;
    private EditText ed_phone, ed_password, ed_code;
    /**
     * Seconds left in the SMS resend countdown; 120 is the idle value that getmsmpass checks
     * before sending. The Handler writes it and the TimeRun worker thread reads it, hence
     * volatile.
     */
    private volatile int time = 120;
    /**
     * Static, so it is shared by all instances of the class and replaced on each LoginWX call.
     */
    private static IWXAPI WXapi;
    private String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Set in initData; both login success handlers write the session keys to it.
     */
    SharedPreferences sp;

    private Button btn_login;
    private ImageView img_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);
        HousekeeperApplication.getInstance().addActivity(this);
        // Runs after setContentView because init looks up views in that layout; onClick and login
        // depend on the fields that init and initData fill.
        init();
        initData();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_code = (EditText) findViewById(R.id.ed_code);
        tv_ForgetPassword = (TextView) findViewById(R.id.tv_ForgetPassword);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_ForgetPassword.setOnClickListener(this);
        tv_sms.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_wx.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        rl_sms = (RelativeLayout) findViewById(R.id.rl_sms);
        protocol = (TextView) findViewById(R.id.protocol);
        protocol.setOnClickListener(this);
    }

    public void initData() {
        sp = HousekeeperApplication.getInstance().getSharedPreferences();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_sms:
                getmsmpass();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_ForgetPassword:
                Intent it_f = new Intent(this, ForgetPasswordActivity.class);
                it_f.putExtra("index_type", 1);
                startActivity(it_f);
                break;
            case R.id.tv_register:
                Intent it_r = new Intent(this, RegisterActivity.class);
                startActivity(it_r);
                break;
            case R.id.protocol:
                Intent intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                // index_l 0 shows the password group and 1 shows the SMS-code group; login reads
                // the same flag to pick its endpoint, so the visible form and the request match.
                if (index_l == 0) {
                    rl_password.setVisibility(View.GONE);
                    rl_sms.setVisibility(View.VISIBLE);
                    tv_login.setText("密码登录");
                    index_l = 1;
                } else {
                    rl_password.setVisibility(View.VISIBLE);
                    rl_sms.setVisibility(View.GONE);
                    tv_login.setText("免密登录");
                    index_l = 0;
                }
                break;
            case R.id.img_wx:
                LoginWX();
                break;
            default:
                break;
        }
    }

    public void getmsmpass() {
        // An empty phone field only shows a toast; no request is sent and tv_sms keeps its
        // listener.
        if ((ed_phone.getText().toString() == null) || ed_phone.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else {
            // time is 120 only when no countdown is in progress, so a new code request cannot
            // start while TimeRun is still counting.
            if (time == 120) {
                OkGo.<SmsCodeModel>post("https://api.example/appc/login/sendverifycodec")
                        .tag(this)
                        .params("mobile", ed_phone.getText().toString())
                        .execute(new JsonCallback<SmsCodeModel>(SmsCodeModel.class) {
                            @Override
                            public void onSuccess(Response<SmsCodeModel> response) {
                                super.onSuccess(response);
                                SmsCodeModel smsCodeModel = response.body();
                                ToastUtil.show(LoginUserActivity.this, smsCodeModel.getMsg());
                                // Status 1 means the code was sent, and the countdown re-enables
                                // tv_sms when it ends; any other status or a network error
                                // re-enables it at once so the user can retry.
                                if (smsCodeModel.getStatus() == 1) {
                                    new Thread(new TimeRun()).start();
                                } else {
                                    tv_sms.setOnClickListener(LoginUserActivity.this);
                                }
                            }

                            @Override
                            public void onError(Response<SmsCodeModel> response) {
                                tv_sms.setOnClickListener(LoginUserActivity.this);
                            }
                        });
            }
            // Detaches the click listener right after the request is queued, so taps are ignored
            // until onSuccess, onError or the end of the countdown puts it back; the callbacks
            // arrive later, after this line has run.
            tv_sms.setOnClickListener(null);
        }
    }

    /**
     * The worker thread only paces messages once per second; every change to time and to tv_sms
     * happens inside the Handler.
     */
    private class TimeRun implements Runnable {

        /**
         * Built when TimeRun is constructed, so it binds to the looper of the thread that runs
         * onSuccess, and handleMessage runs there instead of on the worker thread.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Each message either shows the decremented count or, once time is 0, restores the
                // label, resets time to the idle 120 and reattaches the listener.
                if (time == 0) {
                    tv_sms.setText("获取验证码");
                    time = 120;
                    tv_sms.setOnClickListener(LoginUserActivity.this);
                } else {
                    tv_sms.setText(--time + "秒");
                }
            }
        };

        /**
         * Trace: the first message turns 120 into 119, and after 120 messages time is 0; on the
         * next pass last is true, that 121st message performs the reset and the loop stops, so
         * tv_sms stays disabled for about 120 seconds.
         */
        public void run() {
            while (true) {
                // 发送前读取: 这条消息的处理可能已把time重置为120
                boolean last = time == 0;
                mHandler.sendEmptyMessage(0);
                if (last) {
                    break;
                }
                try {
                    Thread.sleep(1000);//线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                }

            }
        }
    }

    public void login() {
        final String mobile = ed_phone.getText().toString();
        // Seconds since the epoch as a string: a 13-digit millisecond value keeps its first 10
        // digits. It is stored as "time" only on success, while the request itself sends
        // TimeStamp.getTimeStamp().
        final String time_s = (System.currentTimeMillis() + "").substring(0, 10);
        // index_l 1 logs in with the SMS code and 0 with the password; the two success handlers
        // store exactly the same data.
        if (index_l == 1) {
            OkGo.<String>post("https://api.example/appc/login/smsloginc")//
                    .tag(this)//
                    .params("mobile", mobile)//
                    .params("code", ed_code.getText().toString())//
                    .params("unixtime", TimeStamp.getTimeStamp())//
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                // Only status "1" signs in, and any other status just reaches the
                                // msg toast. A body missing status, msg, token or userinfo throws
                                // JSONException, which is only printed, so neither the toast nor
                                // navigation happens.
                                if (json.getString("status").equals("1")) {
                                    String token = json.getString("token");
                                    JSONObject jsonObject = json.getJSONObject("userinfo");
                                    String userid = jsonObject.getString("userid");
                                    String auto_login = jsonObject.getString("auto_login");
                                    // Saves the phone number and the auto_login flag with an empty
                                    // password and empty oauth, openID, unionid and nickname, so
                                    // no earlier WeChat login values stay stored; commit writes
                                    // synchronously before MainActivity starts.
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("time", time_s);
                                    editor.putString("mobile", mobile);
                                    editor.putString("password", "");
                                    editor.putString("auto_login", auto_login);
                                    editor.putString("oauth", "");
                                    editor.putString("openID", "");
                                    editor.putString("unionid", "");
                                    editor.putString("nickname", "");
                                    editor.commit();
                                    // The token and user id go to the application singleton, where
                                    // MainActivity.redDot reads the user id.
                                    HousekeeperApplication.getInstance().token = token;
                                    HousekeeperApplication.getInstance().userInfoModel.setMobile(mobile);
                                    HousekeeperApplication.getInstance().userInfoModel.setUserid(userid);
                                    // Registers the phone number as the only push tag, with a null
                                    // alias; the outcome arrives in mAliasCallback.
                                    Set<String> tagSet = new LinkedHashSet<String>();
                                    tagSet.add(mobile);
                                    JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, mAliasCallback);
                                    // Started without a user_state extra, so MainActivity reads
                                    // its default of 0.
                                    Intent intent = new Intent(LoginUserActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                // Runs for every parsed response, including after finish() on
                                // success.
                                ToastUtil.show(LoginUserActivity.this, json.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if (index_l == 0) {
            OkGo.<String>post("https://api.example/appc/login/clientloginc")//
                    .tag(this)//
                    .params("mobile", mobile)//
                    .params("password", ed_password.getText().toString())//
                    .params("unixtime", TimeStamp.getTimeStamp())//
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                // Same handling as the SMS branch; a change to the stored session
                                // has to be made in both handlers.
                                if (json.getString("status").equals("1")) {
                                    String token = json.getString("token");
                                    JSONObject jsonObject = json.getJSONObject("userinfo");
                                    String userid = jsonObject.getString("userid");
                                    String auto_login = jsonObject.getString("auto_login");
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("time", time_s);
                                    editor.putString("mobile", mobile);
                                    editor.putString("password", "");
                                    editor.putString("auto_login", auto_login);
                                    editor.putString("oauth", "");
                                    editor.putString("openID", "");
                                    editor.putString("unionid", "");
                                    editor.putString("nickname", "");
                                    editor.commit();
                                    HousekeeperApplication.getInstance().token = token;
                                    HousekeeperApplication.getInstance().userInfoModel.setMobile(mobile);
                                    HousekeeperApplication.getInstance().userInfoModel.setUserid(userid);
                                    Set<String> tagSet = new LinkedHashSet<String>();
                                    tagSet.add(mobile);
                                    JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, mAliasCallback);
                                    Intent intent = new Intent(LoginUserActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                ToastUtil.show(LoginUserActivity.this, json.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * Builds the WeChat API with WX_APP_ID, registers the app and sends an auth request for the
     * snsapi_userinfo scope with a fixed state string; WXEntryActivity.callback(1) is called right
     * after sending, not when a reply comes back.
     */
    private void LoginWX() {
        WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        WXapi.sendReq(req);
        WXEntryActivity.callback(1);
    }

    /**
     * 0 selects password login and 1 SMS login; it starts in password mode.
     */
    int index_l = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, so pending code and login
        // callbacks do not run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Receives the result of the push tag registration made in login; neither code 0, code 6002
     * nor any other code changes the UI or stored state.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    break;
                default:
                    String s = "Failed with errorCode = " + code;
                    break;
            }
        }
    };
}
