/*
 * Shows the activity_protocol layout, registers the screen with HousekeeperApplication through
 * addActivity, and closes it when rl_back is clicked.
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        HousekeeperApplication.getInstance().addActivity(this);
        // This lookup must come after setContentView, because before it the view tree holds no
        // rl_back and findViewById would return null.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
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
