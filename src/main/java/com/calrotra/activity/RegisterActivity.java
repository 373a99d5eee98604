/*
 * Registers a user with a mobile number, an SMS code and a password. Tapping the SMS label sends a
 * code request; if the server accepts it, a background countdown starts and ticks the label once a
 * second through a handler. The label stays unclickable until the request fails or the countdown
 * ends. The register button posts all three fields, and a status of "1" closes the screen. The
 * shared field time links these pieces: 120 means idle, and lower values mean a countdown is
 * running.
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.SmsCodeModel;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText ed_phone, ed_code, ed_password;
    private TextView tv_sms;
    private Button btn_register;
    /**
     * Seconds left in the SMS cooldown; 120 means idle and is also where each countdown starts.
     */
    private int time = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_password = (EditText) findViewById(R.id.ed_password);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_sms.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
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
            case R.id.btn_register:
                register();
                break;
        }
    }

    public void getmsmpass() {
        // Empty input only shows a toast; no request is sent and the label stays clickable.
        if ((ed_phone.getText().toString() == null) || ed_phone.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else {
            // Sending only while time is 120 keeps a second request from starting while a
            // countdown is running.
            if (time == 120) {
                OkGo.<SmsCodeModel>post("https://api.example/appc/login/sendverifycodec")
                        .tag(this)
                        .params("mobile", ed_phone.getText().toString())
                        .execute(new JsonCallback<SmsCodeModel>(SmsCodeModel.class) {
                            @Override
                            public void onSuccess(Response<SmsCodeModel> response) {
                                super.onSuccess(response);
                                SmsCodeModel smsCodeModel = response.body();
                                ToastUtil.show(RegisterActivity.this, smsCodeModel.getMsg());
                                if (smsCodeModel.getStatus() == 1) {
                                    new Thread(new TimeRun()).start();
                                } else {
                                    // On a rejected request, the listener removed below is put
                                    // back so the user can retry at once.
                                    tv_sms.setOnClickListener(RegisterActivity.this);
                                }
                            }
                        });
            }
            // Runs right after the request is queued, before any reply, so taps during the request
            // and the countdown are ignored.
            tv_sms.setOnClickListener(null);
        }
    }

    private class TimeRun implements Runnable {

        /**
         * Built when TimeRun is constructed, so its messages are handled on the thread that
         * created it, not on the sleeping worker thread.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (time == 0) {
                    tv_sms.setText("获取验证码");
                    // Resetting to 120 marks the cooldown as finished, so the next tap can request
                    // a new code.
                    time = 120;
                } else {
                    // Pre-decrement: the first tick turns 120 into 119 and shows "119秒", so the
                    // label counts down from 119.
                    tv_sms.setText(--time + "秒");
                }
            }
        };

        public void run() {
            while (true) {
                mHandler.sendEmptyMessage(0);
                if (time == 0) {
                    break;
                }
                try {
                    Thread.sleep(1000);//线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                }
            }
            tv_sms.setOnClickListener(RegisterActivity.this);
        }
    }

    public void register() {
        OkGo.<String>post("https://api.example/appc/login/registerc")
                .tag(this)
                .params("mobile", ed_phone.getText().toString())
                .params("code", ed_code.getText().toString())
                .params("password", ed_password.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            ToastUtil.show(RegisterActivity.this, json.getString("msg"));
                            if (json.getString("status").equals("1")) {
                                finish();//回到登录
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
