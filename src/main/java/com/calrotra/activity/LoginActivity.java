/*
 * Entry screen that splits login into two paths. The user button opens the user login screen and
 * the staff button opens the staff login screen, while the back area closes this screen.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

/**
 * 用户登录页面
 */

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private Button btn_user, btn_staff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        btn_user = (Button) findViewById(R.id.btn_user);
        btn_staff = (Button) findViewById(R.id.btn_staff);
        btn_user.setOnClickListener(this);
        btn_staff.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.btn_user:
                // This screen is not finished when either login opens, so backing out of a login
                // screen returns here.
                Intent it_u = new Intent(LoginActivity.this, LoginUserActivity.class);
                startActivity(it_u);
                break;
            case R.id.btn_staff:
                Intent it_s = new Intent(LoginActivity.this, LoginStaffActivity.class);
                startActivity(it_s);
                break;
        }
    }
}
