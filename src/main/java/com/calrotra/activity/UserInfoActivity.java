/*
 * Shows the signed-in user's nickname, mobile number and avatar. On creation it posts the user id
 * and token held in the application singleton to the user info endpoint. JsonCallback turns the
 * reply into a UserInfo object, and the fields are filled in only when its code is "1001".
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.UserInfo;
import com.calrotra.utils.JsonCallback;
import com.calrotra.view.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private CircleImageView img_head;
    private TextView tv_name, tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        img_head = (CircleImageView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }

    public void initData() {
        // This is the same user id and token pair that the income and payment screens send, and
        // that the staff login stores.
        OkGo.<UserInfo>post("https://api.example/appc/user/userInfo")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .execute(new JsonCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        super.onSuccess(response);
                        UserInfo userInfo = response.body();
                        // Any other code leaves the name, phone and image as laid out, with no
                        // message shown.
                        if (userInfo.getCode().equals("1001")) {
                            tv_name.setText(userInfo.getData().getUser_info().getNickname());
                            tv_phone.setText(userInfo.getData().getUser_info().getMobile());
                            // The head picture URL is loaded into the circular image view, with
                            // default_head shown if loading fails.
                            Glide.with(UserInfoActivity.this).load(userInfo.getData().getUser_info().getHead_pic()).error(R.drawable.default_head).into(img_head);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
