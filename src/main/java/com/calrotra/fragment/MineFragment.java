/*
 * Shows the "Mine" tab. onCreateView binds the views, and initData chooses between the profile
 * (name, identity, settings icon) and the sign-in link based on HousekeeperApplication's token
 * state, then the fragment registers with EventBus. When logged in, update() posts the user id and
 * token and fills in the nickname and avatar. A sticky Update event with its flag set re-runs
 * update() on the main thread, and unregistering in onDestroyView pairs with the registration made
 * for each created view. Clicks open address management, settings, login, the order list
 * (optionally filtered by a state from 0 to 3), customer service or the company profile.
 */
package com.calrotra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.activity.AddressActivity;
import com.calrotra.activity.CompanyProfileActivity;
import com.calrotra.activity.LoginActivity;
import com.calrotra.activity.OrderActivity;
import com.calrotra.activity.SetUpActivity;
import com.calrotra.activity.WordsActivity;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.UserInfo;
import com.calrotra.event.Update;
import com.calrotra.utils.JsonCallback;
import com.calrotra.view.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的 Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView img_setup;
    private TextView tv_signIn, tv_allOrder, tv_identity, tv_name;
    private CircleImageView img_head;
    private LinearLayout ll_payoff, ll_waitService, ll_serviceing, ll_complete;
    private RelativeLayout rl_address, rl_customerService, rl_company;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        init(view);
        initData();
        //注册eventbus
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void handleCallBack(Message msg) {

    }

    //在主线程执行
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Update event) {
        // Only an event whose isUpdate() is true triggers a reload. Because the subscription is
        // sticky, the last Update posted before registration still arrives.
        if (event.isUpdate()) {
            update();
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //解除注册eventbus (与onCreateView中的注册成对)
        EventBus.getDefault().unregister(this);
    }

    /**
     * 控件初始化
     */
    public void init(View view) {
        img_setup = (ImageView) view.findViewById(R.id.img_setup);
        img_setup.setOnClickListener(this);

        img_head = (CircleImageView) view.findViewById(R.id.img_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name); // 名字
        tv_identity = (TextView) view.findViewById(R.id.tv_identity);
        tv_signIn = (TextView) view.findViewById(R.id.tv_signIn);
        tv_signIn.setOnClickListener(this);

        tv_allOrder = (TextView) view.findViewById(R.id.tv_allOrder);
        tv_allOrder.setOnClickListener(this);

        ll_payoff = (LinearLayout) view.findViewById(R.id.ll_payoff);
        ll_payoff.setOnClickListener(this);

        ll_waitService = (LinearLayout) view.findViewById(R.id.ll_waitService);
        ll_waitService.setOnClickListener(this);

        ll_serviceing = (LinearLayout) view.findViewById(R.id.ll_serviceing);
        ll_serviceing.setOnClickListener(this);

        ll_complete = (LinearLayout) view.findViewById(R.id.ll_complete);
        ll_complete.setOnClickListener(this);

        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        rl_customerService = (RelativeLayout) view.findViewById(R.id.rl_customerService);
        rl_company = (RelativeLayout) view.findViewById(R.id.rl_company);
        rl_address.setOnClickListener(this);
        rl_customerService.setOnClickListener(this);
        rl_company.setOnClickListener(this);

    }

    //判断是否登录
    public void initData() {
        // Visibility is set only here. update() later refreshes the text and avatar but never
        // changes which views are shown, and the logged-out branch sends no request.
        if (HousekeeperApplication.getInstance().isToken()) {
            tv_name.setVisibility(View.VISIBLE);
            tv_identity.setVisibility(View.VISIBLE);
            tv_signIn.setVisibility(View.GONE);
            img_setup.setVisibility(View.VISIBLE);
            update();
        } else {
            tv_name.setVisibility(View.GONE);
            tv_identity.setVisibility(View.GONE);
            tv_signIn.setVisibility(View.VISIBLE);
            img_setup.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The address screen gets index_sta 2 and settings gets identity 1. The four status rows
        // open OrderActivity with state 0 to 3, while "all orders" opens it with no state extra.
        switch (v.getId()) {
            case R.id.rl_address://地址管理
                Intent it = new Intent(getContext(), AddressActivity.class);
                it.putExtra("index_sta", 2);
                startActivity(it);
                break;
            case R.id.img_setup://设置
                Intent it_s = new Intent(getActivity(), SetUpActivity.class);
                it_s.putExtra("identity", 1);
                startActivity(it_s);
                break;
            case R.id.tv_signIn://登陆
                Intent it_l = new Intent(getActivity(), LoginActivity.class);
                startActivity(it_l);
                break;
            case R.id.tv_allOrder://全部订单
                Intent intent = new Intent(getContext(), OrderActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_payoff://待付款
                Intent intent1 = new Intent(getContext(), OrderActivity.class);
                intent1.putExtra("state", 0);
                startActivity(intent1);
                break;
            case R.id.ll_waitService://待服务
                Intent intent2 = new Intent(getContext(), OrderActivity.class);
                intent2.putExtra("state", 1);
                startActivity(intent2);
                break;
            case R.id.ll_serviceing://服务中
                Intent intent3 = new Intent(getContext(), OrderActivity.class);
                intent3.putExtra("state", 2);
                startActivity(intent3);
                break;
            case R.id.ll_complete://已完成
                Intent intent4 = new Intent(getContext(), OrderActivity.class);
                intent4.putExtra("state", 3);
                startActivity(intent4);
                break;
            case R.id.rl_customerService://客服支持
                Intent it_a = new Intent(getContext(), WordsActivity.class);
                startActivity(it_a);
                break;
            case R.id.rl_company://公司简介
                Intent it_c = new Intent(getContext(), CompanyProfileActivity.class);
                startActivity(it_c);
                break;
        }
    }

    /**
     * 获取用户个人数据
     */
    private void update() {
        // Sends user_id from HousekeeperApplication.userInfoModel together with the stored token,
        // so userInfoModel must already be set whenever this runs, which happens from initData or
        // from an Update event. JsonCallback parses the body into UserInfo, and only code "1001"
        // updates the screen.
        OkGo.<UserInfo>post("https://service.example/appc/user/userInfo")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())//用户id
                .params("apptoken", HousekeeperApplication.token)//用户token
                .execute(new JsonCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        super.onSuccess(response);
                        UserInfo userInfo = response.body();
                        if (userInfo.getCode().equals("1001")) {
                            // Glide is bound to this fragment, so the avatar load follows the
                            // fragment's lifecycle. default_head is shown if head_pic fails to
                            // load.
                            tv_name.setText(userInfo.getData().getUser_info().getNickname());//用户名
                            //用户头像
                            Glide.with(MineFragment.this).load(userInfo.getData().getUser_info().getHead_pic()).error(R.drawable.default_head).into(img_head);

                        }
                    }
                });
    }

}
