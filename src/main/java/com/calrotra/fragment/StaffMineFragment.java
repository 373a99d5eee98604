/*
 * Staff profile menu with three rows, for user info, income and settings, each opening its own
 * activity when tapped. The settings screen also gets an identity extra of 2.
 */
package com.calrotra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.activity.MyIncomeActivity;
import com.calrotra.activity.SetUpActivity;
import com.calrotra.activity.UserInfoActivity;

public class StaffMineFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_info;
    private RelativeLayout rl_income;
    private RelativeLayout rl_setUp;

    @Override
    public void handleCallBack(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staffmine, container, false);
        init(view);
        return view;
    }
    /**
     * Looks up the three rows and routes all their clicks to this fragment's onClick; onCreateView
     * calls it once per inflated view.
     */
    public void init(View view){
        rl_info = (RelativeLayout)view.findViewById(R.id.rl_info);
        rl_income = (RelativeLayout)view.findViewById(R.id.rl_income);
        rl_setUp = (RelativeLayout)view.findViewById(R.id.rl_setUp);
        rl_info.setOnClickListener(this);
        rl_income.setOnClickListener(this);
        rl_setUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id picks the activity; only the settings intent carries an extra,
        // identity 2, and ids outside the three rows are ignored.
        switch (v.getId()){
            case R.id.rl_info:
                Intent it_i = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(it_i);
                break;
            case R.id.rl_income:
                Intent it_ic = new Intent(getActivity(), MyIncomeActivity.class);
                startActivity(it_ic);
                break;
            case R.id.rl_setUp:
                Intent it_s = new Intent(getActivity(), SetUpActivity.class);
                it_s.putExtra("identity",2);
                startActivity(it_s);
                break;
        }
    }
}
