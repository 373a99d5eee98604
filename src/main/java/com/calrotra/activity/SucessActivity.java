/*
 * Shows a success screen whose two buttons are routed to onClick, which does nothing with them.
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

public class SucessActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_check;

    TextView tv_return;

    TextView  tv_tips;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucess);
        HousekeeperApplication.getInstance().addActivity(this);
        init();

    }

    private void init() {
         tv_check =findViewById(R.id.tv_check);
         tv_return =findViewById(R.id.tv_return);
        tv_tips =findViewById(R.id.tv_tips);


        tv_check.setOnClickListener(this);
        tv_return.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so clicks on both the check and return buttons
        // return at once.
        switch (v.getId()) {
            default:
                return;
        }
    }
}
