/*
 * Resets the password for a phone number using an SMS code, in a mode chosen by the index_type
 * extra. Mode 1 titles the screen as password recovery and closes it on success. Mode 2 titles it
 * as a password change, and on success logs the user out and restarts at the user login screen.
 * The SMS button sends a code request only while the countdown is idle at 120. A worker thread
 * then drives a once-a-second countdown through a Handler, which updates the label and re-enables
 * the button at the end. The time field is shared between that thread and the Handler.
 */
package com.calrotra.activity;

import android.content.Intent;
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
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText ed_phone;
    private EditText ed_code;
    private EditText ed_password;
    private TextView tv_sms;
    private Button btn_login;

    //传递进来的信息，判断是修改密码还是重置密码；
    private int index_type;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_password = (EditText) findViewById(R.id.ed_password);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_sms.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    public void initData(){
        // Defaults to -1 when the extra is missing. The title then keeps its layout text, and a
        // successful reset only shows the server message.
        index_type = getIntent().getIntExtra("index_type", -1);
        switch (index_type) {
            case 1:
                tv_title.setText("找回密码");
                break;
            case 2:
                tv_title.setText("修改密码");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_sms:
                getmsmpass();
                break;
            case R.id.btn_login:
                resetpassword();
                break;
        }
    }

    public void getmsmpass() {
        // An empty phone number is refused before any request is made.
        if (ed_phone.getText().toString() == null || ed_phone.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }
        // time equals 120 only when no countdown is running, so taps during a countdown send
        // nothing.
        if (time == 120) {

            OkGo.<String>post("https://api.service.example/appc/login/sendverifycodec")
                    .tag(this)
                    .params("mobile", ed_phone.getText().toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                            try {
                                JSONObject json = new JSONObject(response.body());
                                // Status 1 starts the countdown. Any other status, a parse failure
                                // or a network error puts the click listener back so the user can
                                // retry. The server's msg is shown for both status outcomes.
                                if (json.getInt("status") != 1) {
                                    tv_sms.setOnClickListener(ForgetPasswordActivity.this);
                                } else {
                                    new Thread(new TimeRun()).start();
                                }
                                ToastUtil.show(ForgetPasswordActivity.this, json.getString("msg"));


                            } catch (JSONException e) {
                                e.printStackTrace();
                                tv_sms.setOnClickListener(ForgetPasswordActivity.this);
                            }

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            tv_sms.setOnClickListener(ForgetPasswordActivity.this);
                        }
                    });
        }
        // Runs right after the request is queued and before any callback, so repeat taps are
        // ignored until a callback or the end of the countdown restores the listener.
        tv_sms.setOnClickListener(null);
    }

    /**
     * Sends the phone, SMS code and new password with no local checks. Whenever the body parses,
     * the server's msg is shown.
     */
    public void resetpassword() {
        OkGo.<String>post("https://api.service.example/appc/login/resetpassc")
                .tag(this)
                .params("mobile", ed_phone.getText().toString())
                .params("code", ed_code.getText().toString())
                .params("password", ed_password.getText().toString())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            ToastUtil.show(ForgetPasswordActivity.this, json.getString("msg"));
                            if (json.getString("status").equals("1")) {
                                switch (index_type) {
                                    case 1:
                                        ForgetPasswordActivity.this.finish();
                                        break;
                                    case 2:
                                        // Mode 2 clears the login state first. CLEAR_TASK with
                                        // NEW_TASK then empties the back stack, leaving the login
                                        // screen as the only activity in the task.
                                        HousekeeperApplication.getInstance().cancleLogin(ForgetPasswordActivity.this);
                                        startActivity(new Intent(ForgetPasswordActivity.this, LoginUserActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Volatile because the countdown thread reads it while the Handler's thread writes it. The
     * value 120 means idle.
     */
    private volatile int time = 120;

    /**
     * Counts down once a second. For example, the label goes "119秒", "118秒" … "0秒". The next
     * message then shows "获取验证码" again, resets time to 120 and re-enables the button.
     */
    private class TimeRun implements Runnable {
        @Override
        public void run() {
            while (true) {
                // Read before sending: handling this message may already reset time to 120.
                boolean last = time == 0;
                mHandler.sendEmptyMessage(0);
                if (last) {
                    break;
                }
                try {
                    // An interrupt only cuts the wait short, and the loop carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Built with the no-argument constructor, so it binds to the looper of the thread that
         * creates the TimeRun, the one running onSuccess. Every decrement and label change happens
         * there, not on the worker thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (time == 0) {
                    tv_sms.setText("获取验证码");
                    time = 120;
                    tv_sms.setOnClickListener(ForgetPasswordActivity.this);
                } else {
                    // Pre-decrement: the first message turns 120 into 119 and shows it. After 120
                    // messages time reaches 0, and the 121st message resets it.
                    tv_sms.setText((--time) + "秒");
                }
            }
        };
    }
}
