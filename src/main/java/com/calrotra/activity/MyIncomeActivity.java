/*
 * Staff income screen. On creation it posts the stored user id and token to the income endpoint
 * and fills in the total and monthly figures; a row opens the income detail list. The user id and
 * token are the values the login flow placed in the application singleton, so this screen depends
 * on a prior login.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入（员工）
 */
public class MyIncomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back, rl_income_detail;
    private TextView tv_total, tv_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        rl_income_detail = (RelativeLayout) findViewById(R.id.rl_income_detail);
        rl_income_detail.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_month = (TextView) findViewById(R.id.tv_month);
    }

    public void initData() {
        OkGo.<String>post("https://api.example/appc/user/staffIncome")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // Only code "1001" fills in the figures; any other code leaves the
                            // labels as laid out and shows no message.
                            if (json.getString("code").equals("1001")) {
                                JSONObject data = json.getJSONObject("data");
                                // Amounts are shown as the server's strings with a yuan sign in
                                // front, e.g. total "350.00" becomes "￥350.00"; no rounding is
                                // applied.
                                tv_total.setText("￥" + data.getString("total"));
                                tv_month.setText("￥" + data.getString("month"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            case R.id.rl_income_detail://收入明细
                startActivity(new Intent(this, IncomeDetailActivity.class));
                break;
        }
    }
}
