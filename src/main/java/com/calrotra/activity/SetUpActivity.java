/*
 * Settings screen with rows for back, user information, about and sign-out. The "identity" extra
 * decides whether the user-information row shows. Signing out clears the login through the
 * application object and restarts at the login screen in a fresh task.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

public class SetUpActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout rl_back; //返回
    private RelativeLayout rl_information;//用户信息
    private RelativeLayout rl_about;//关于
    private RelativeLayout rl_signOut;//退出登录

    int identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        HousekeeperApplication.getInstance().addActivity(this);
       init();
       initData();
    }

    public void init() {
        rl_back =findViewById(R.id.rl_back);
        rl_information =findViewById(R.id.rl_information);
        rl_about =findViewById(R.id.rl_about);
        rl_signOut =findViewById(R.id.rl_signOut);
        rl_back.setOnClickListener(this);
        rl_information.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_signOut.setOnClickListener(this);

    }
    public void initData() {
        // A missing extra gives -1. Only 1 shows the information row and only 2 hides it; any
        // other value keeps the layout's visibility.
        identity = getIntent().getIntExtra("identity", -1);
        switch (identity) {
            case 1:
                rl_information.setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_information.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_information:
                Intent it_i = new Intent(SetUpActivity.this, UserInfoActivity.class);
                startActivity(it_i);
                break;
            case R.id.rl_about:
                // The about row opens ForgetPasswordActivity with index_type 2 rather than a
                // screen of its own.
                Intent it_a = new Intent(SetUpActivity.this, ForgetPasswordActivity.class);
                it_a.putExtra("index_type",2);
                startActivity(it_a);
                break;
            case R.id.rl_signOut:
                HousekeeperApplication.getInstance().cancleLogin(this);
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // pressing back from the login screen does not return here.
                startActivity(new Intent(this, LoginUserActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }
}
