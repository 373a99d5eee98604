/*
 * Logs a staff member in by posting the typed mobile number and password to the staff login
 * endpoint. When the reply's status is "1", it stores the token, mobile number and user id in the
 * application singleton, where other screens read them for later requests. It then opens
 * MainActivity in staff mode and closes itself.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工登录
 */
public class LoginStaffActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText ed_phone, ed_password;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_staff);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    public void login() {
        // Captured before the request so the callback stores the number that was actually sent,
        // even if the field is edited meanwhile.
        final String mobile = ed_phone.getText().toString();
        OkGo.<String>post("https://api.example/appc/login/staffloginc")
                .tag(this)
                .params("mobile", mobile)
                .params("password", ed_password.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // getString converts non-string JSON values, so a numeric status of 1
                            // also matches "1".
                            if (json.getString("status").equals("1")) {
                                HousekeeperApplication.getInstance().token = json.getString("token");
                                HousekeeperApplication.getInstance().userInfoModel.setMobile(mobile);
                                // A missing userinfo object or userid throws JSONException, which
                                // is only logged. In that case the token has already been stored,
                                // but no navigation happens and the message toast is skipped.
                                HousekeeperApplication.getInstance().userInfoModel.setUserid(json.getJSONObject("userinfo").getString("userid"));
                                Intent intent = new Intent(LoginStaffActivity.this, MainActivity.class);
                                intent.putExtra("user_state", 2);//员工
                                startActivity(intent);
                                finish();
                            }
                            // The server message is shown for both outcomes, success and failure
                            // alike.
                            ToastUtil.show(LoginStaffActivity.this, json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
