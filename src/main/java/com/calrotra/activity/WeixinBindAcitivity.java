/*
 * Binds a WeChat-authorised account to a phone number. initData takes the WeChat identity (openid,
 * unionid, nickname, avatar URL, oauth) from the launching Intent and shows the name and avatar.
 * The SMS link calls getmsmpass, which asks the server for a code and starts TimeRun's countdown.
 * The login button calls bindPhone, which posts the phone, the code and the identity to the
 * third-party login endpoint. The time field is shared between TimeRun's worker thread and its
 * main-thread Handler, and on success the session is saved to the shared preferences that
 * WelcomeActivity reads for auto login.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.SmsCodeModel;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.calrotra.view.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinBindAcitivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private CircleImageView img_logo;
    private TextView tv_name;
    private EditText ed_phone;
    private EditText ed_code;
    private Button btn_login;
    private TextView tv_sms;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    SharedPreferences preferences ;
    /**
     * Seconds left on the SMS countdown; 120 means no countdown is running, which getmsmpass
     * checks before sending. It is volatile because TimeRun's worker thread reads it while the
     * Handler writes it on the main thread.
     */
    private volatile int time = 120;
    private String oauth;
    /**
     * Receives the outcome of the JPush setAliasAndTags call in bindPhone; codes 0 and 6002 share
     * one empty branch, and no result is shown on screen for any code.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixinbind);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
    }

    public void init(){
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        img_logo  = (CircleImageView) findViewById(R.id.img_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_sms.setOnClickListener(this);
    }

    /**
     * Must run after init, since it writes into tv_name and img_logo. openid is not sent in the
     * bind request, but it is saved with the session so WelcomeActivity can send it as openID on
     * later auto logins.
     */
    public void initData(){
        preferences = HousekeeperApplication.getInstance().getSharedPreferences();
        openid = getIntent().getStringExtra("openid");
        unionid = getIntent().getStringExtra("unionid");
        nickname = getIntent().getStringExtra("nickname");
        headimgurl = getIntent().getStringExtra("headimgurl");
        oauth = getIntent().getStringExtra("oauth");
        tv_name.setText(nickname);
        // If the avatar URL fails to load, Glide shows the land_icon_code drawable instead.
        Glide.with(this).load(headimgurl).error(R.drawable.land_icon_code).into(img_logo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_sms:
                getmsmpass();
                break;
            case R.id.btn_login:
                bindPhone();
                break;
        }
    }
    /**
     * Requests an SMS code for the typed number, but only while time is 120, which means no
     * countdown is running.
     */
    public void getmsmpass() {
        if (ed_phone.getText().toString() == null || ed_phone.getText().toString().equals("")){
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        }else {
            if (time == 120) {
                OkGo.<SmsCodeModel>post("https://app-host.example/appc/login/sendverifycodec")
                        .tag(this)
                        .params("mobile", ed_phone.getText().toString())
                        .execute(new JsonCallback<SmsCodeModel>(SmsCodeModel.class) {
                            @Override
                            public void onSuccess(Response<SmsCodeModel> response) {
                                super.onSuccess(response);
                                SmsCodeModel smsCodeModel = response.body();
                                ToastUtil.show(WeixinBindAcitivity.this,smsCodeModel.getMsg());
                                // Any status other than 1 means no code was sent, so the link is
                                // made clickable again at once. Status 1 starts the 120-second
                                // countdown, which re-enables the link when it ends.
                                if (smsCodeModel.getStatus() != 1) {
                                    tv_sms.setOnClickListener(WeixinBindAcitivity.this);
                                }else {
                                    new Thread(new TimeRun()).start();
                                }
                            }

                            @Override
                            public void onError(Response<SmsCodeModel> response) {
                                tv_sms.setOnClickListener(WeixinBindAcitivity.this);
                            }
                        });
            }
            // Runs right after the request is queued and before its callback can fire, so the link
            // stays inactive until onSuccess, onError or the countdown restores it; without this,
            // a second tap could request another code.
            tv_sms.setOnClickListener(null);

        }
    }

    /**
     * Posts the number, the SMS code and the WeChat identity. On status 1 it stores the session,
     * registers the number as a JPush tag and moves on to MainActivity.
     */
    public void bindPhone(){
        final String mobile = ed_phone.getText().toString();
        String code = ed_code.getText().toString();
        // Keeps the first 10 digits of the millisecond clock, which is Unix seconds: 1700000000123
        // becomes "1700000000". The same string is sent as unixtime and saved as time, and
        // WelcomeActivity sends it back later.
        final String time_s = (System.currentTimeMillis() + "").substring(0, 10);
        OkGo.<String>post("https://app-host.example/appc/login/thirdlogin")
                .tag(this)
                .params("oauth", oauth)
                .params("unionid", unionid)
                .params("nickname", nickname)
                .params("mobile", mobile)
                .params("code",code)
                .params("unixtime", time_s)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // status is compared as the string "1"; any other value skips the save
                            // and only shows the server's msg.
                            if (json.getString("status").equals("1")){
                                String token = json.getString("token");
                                JSONObject jsonObject = json.getJSONObject("userinfo");
                                String userid = jsonObject.getString("userid");
                                String auto_login = jsonObject.getString("auto_login");

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("time", time_s);
                                editor.putString("mobile", mobile);
                                // An empty string, not null, is stored so that WelcomeActivity's
                                // password == null check fails and it attempts auto login on the
                                // next start.
                                editor.putString("password", "");
                                editor.putString("auto_login",auto_login);
                                editor.putString("oauth",oauth);
                                editor.putString("openID", openid);
                                editor.putString("unionid",unionid);
                                editor.putString("nickname",nickname);
                                // commit writes synchronously, so the saved session is on disk
                                // before MainActivity starts.
                                editor.commit();
                                HousekeeperApplication.getInstance().token = token;
                                HousekeeperApplication.getInstance().userInfoModel.setMobile(mobile);
                                HousekeeperApplication.getInstance().userInfoModel.setUserid(userid);
                                Set<String> tagSet = new LinkedHashSet<String>();
                                tagSet.add(mobile);
                                JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, mAliasCallback );
                                Intent it = new Intent(WeixinBindAcitivity.this,MainActivity.class);
                                startActivity(it);
                                finish();
                            }
                            // Shown for both success and failure. A body that is not valid JSON or
                            // lacks a field ends in the catch below, and the user sees no message.
                            ToastUtil.show(WeixinBindAcitivity.this,json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * Drives the SMS countdown. run() loops on a worker thread and posts one message a second. The
     * Handler, created with this object inside the OkGo success callback on the main thread,
     * applies each message there so it may touch tv_sms.
     */
    private class TimeRun implements Runnable {
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each message shows one second less; starting from 120, the first shows "119秒".
                // The message that finds time at 0 restores the label, resets time to 120 and
                // re-attaches the click listener.
                if (time == 0) {
                    tv_sms.setText("获取验证码");
                    time = 120;
                    tv_sms.setOnClickListener(WeixinBindAcitivity.this);
                } else {
                    tv_sms.setText(--time + "秒");
                }
            }
        };

        @Override
        public void run() {
            while (true) {
                // 发送前读取: 这条消息的处理可能已把time重置为120
                boolean last = time == 0;
                mHandler.sendEmptyMessage(0);
                // After 120 decrementing messages the next check sees 0, so the final reset
                // message is sent and the loop stops: 121 messages in about 120 seconds, with the
                // label and listener restored once.
                if (last) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
