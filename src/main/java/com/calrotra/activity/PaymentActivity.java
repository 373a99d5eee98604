/*
 * Pays for one order through WeChat Pay. The intent supplies the order details shown on screen.
 * The pay button asks the server to create a prepay order, then hands the signed request to the
 * WeChat SDK. The result comes back as a sticky PaymentEvent on the EventBus, and a success sets
 * result code 2 and closes the screen. The activity registers on the bus in onCreate and
 * unregisters in onDestroy, so it only hears results while it exists.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.event.OrderIDEvent;
import com.calrotra.event.PaymentEvent;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */
public class PaymentActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_goods_name, tv_order_sn, tv_specifications, tv_total_price;
    private Button btn_pay;
    private String order_id;
    /**
     * SDK handle created with the app id in onCreate and used by payOrder to send the pay request.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        HousekeeperApplication.getInstance().addActivity(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        init();
        initData();
        //之前支付留下的结果不算本单
        EventBus.getDefault().removeStickyEvent(PaymentEvent.class);
        EventBus.getDefault().register(this);
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_specifications = (TextView) findViewById(R.id.tv_specifications);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
    }

    public void initData() {
        order_id = getIntent().getStringExtra("order_id");
        tv_goods_name.setText(getIntent().getStringExtra("goods_name"));
        tv_order_sn.setText(getIntent().getStringExtra("order_sn"));
        tv_total_price.setText(getIntent().getStringExtra("total_price") + "元");
        // This is an unchecked cast; a missing extra yields null, which the loop condition treats
        // as an empty list.
        List<String> specifications_all = (List<String>) getIntent().getSerializableExtra("specifications_all");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; specifications_all != null && i < specifications_all.size(); i++) {
            // Joins the entries with line breaks and no trailing break, e.g. ["2 hours",
            // "Weekend"] gives "2 hours\nWeekend".
            sb.append(i == 0 ? "" : "\n").append(specifications_all.get(i));
        }
        tv_specifications.setText(sb.toString());
    }

    //微信支付结果（WXPayEntryActivity 发出）
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(PaymentEvent event) {
        // Removed on delivery so the same result is consumed once and not replayed to a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        // Any result that is not a success leaves the screen open, so pay can be tapped again.
        if (event.isSuccess()) {
            setResult(2, new Intent());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_pay:
                // Posted sticky before the request so a subscriber that registers later, while the
                // payment is in progress, still receives the order id.
                EventBus.getDefault().postSticky(new OrderIDEvent(order_id));
                payOrder();
                break;
        }
    }

    //支付
    public void payOrder() {
        OkGo.<String>post("https://api.example/appc/user/appPayOrderWx")
                .tag(this)
                .params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.getInstance().token)
                .params("order_id", order_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String code = json.getString("code");
                            //下单成功，调起微信支付
                            if (code.equals("1001")) {
                                JSONObject jsonobject = json.getJSONObject("data");
                                PayReq req = new PayReq();
                                // Each field is copied verbatim from the server's data object,
                                // including the signature, which is relayed unchanged.
                                req.appId = jsonobject.getString("appid");
                                req.partnerId = jsonobject.getString("partnerid");
                                req.prepayId = jsonobject.getString("prepayid");
                                req.packageValue = jsonobject.getString("package");
                                req.nonceStr = jsonobject.getString("noncestr");
                                req.timeStamp = jsonobject.getString("timestamp");
                                req.sign = jsonobject.getString("sign");
                                api.sendReq(req);
                            } else if (code.equals("1009") || code.equals("1012")) {
                                ToastUtil.show(PaymentActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
