/*
 * Shows the user's income entries in a vertical list and lets the user pick a year and month from
 * a bottom time picker, whose choice is written into the time label. The list is filled with two
 * fixed amounts when the views are built, and choosing a month only changes the label.
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.adapter.IncomeDetailAdapter;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.pickerview.OptionsPopupWindow;
import com.calrotra.pickerview.TimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户收入详情
 */
public class IncomeDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        TimePopupWindow.OnTimeSelectListener, OptionsPopupWindow.OnOptionsSelectListener {

    private RelativeLayout rl_back;
    private ImageView img_time;
    private TextView tv_time;
    private RecyclerView income_list;
    IncomeDetailAdapter incomeDetailAdapter; // 收入明细列表适配器
    /**
     * Formats the label as the four-digit year with 年 followed by the zero-padded month with 月.
     */
    SimpleDateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
        // The picker is built last, but clicks cannot arrive before onCreate returns, so mPwTime
        // is set before img_time can open it.
        initPickerView();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        img_time = (ImageView) findViewById(R.id.img_time);
        img_time.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        income_list = (RecyclerView) findViewById(R.id.income_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        List<String> list = new ArrayList<String>();
        list.add("+￥1000");
        list.add("+￥900");
        incomeDetailAdapter = new IncomeDetailAdapter(list, this);
        income_list.setLayoutManager(mLayoutManager);
        income_list.setAdapter(incomeDetailAdapter);
    }

    public void initData() {
        sdf = new SimpleDateFormat("yyyy年MM月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.img_time:
                // Opens the picker at the current date, shown at the bottom of the screen in
                // tv_time's window.
                mPwTime.showAtLocation(tv_time, Gravity.BOTTOM, 0, 0, new Date());
                break;
        }
    }

    TimePopupWindow mPwTime;

    private void initPickerView() {
        mPwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH);
        mPwTime.setOnTimeSelectListener(this);
    }

    @Override
    public void onTimeSelect(Date date) {
        // A null date leaves the label unchanged.
        if (date != null) {
            tv_time.setText(sdf.format(date));
        }
    }

    /**
     * Required by the options-picker interface. No options picker is built here, so the method
     * does nothing.
     */
    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
    }
}
