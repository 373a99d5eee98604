/*
 * Shows one service order fetched from the server and lets the user pay for, cancel, rate or
 * review it, depending on its state. onCreate binds the views and lays out the page for the
 * intent's order_state through initView, then init requests the order details, fills the text,
 * goods rows and staff list, and may rebind btn_enter. For a WAITPAY order, a one-second timer
 * counts down the remaining payment time and cancels the order when it reaches zero. The loaded
 * orderBean is shared by cancelling, rating, reviewing and staff dialing, so those actions need
 * the detail reply first.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrotra.R;
import com.calrotra.adapter.OnStaffClickListener;
import com.calrotra.adapter.StaffAdapter;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.OrderBean;
import com.calrotra.event.OrderIDEvent;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.calrotra.view.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as click listener for the back row and the initial buttons, and as the StaffAdapter's
 * listener for taps on a staff member's phone.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OnStaffClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_completetime, rl_staff;
    private RelativeLayout rl_starttime;
    private LinearLayout ll_servicecontent;
    private ImageView lead_img1, lead_img2, lead_img3;
    private ImageView lead_line1, lead_line2;
    TextView lead_tv1, lead_tv2, lead_tv3, tv_time;
    TextView tv_user, tv_servicename, tv_orderId, tv_ordertime, tv_servicetime, tv_address, tv_userphone, tv_starttime, tv_completetime,
            tv_wait, tv_price, news_title;
    private RelativeLayout rl_time,rl_price;
    private LinearLayout ll_bottom;
    private RecyclerView staff_list;
    private StaffAdapter staffAdapter;
    TextView service_content;
    /**
     * Assigned by any successful detail reply, whatever its code, and null before that; cancel,
     * the rating buttons and onStaffPhoneClick all read it.
     */
    private OrderBean orderBean;
    /**
     * Created in onCreate; payOrder sends the payment request only when it is non-null.
     */
    private IWXAPI api;
    private Button btn_enter, btn_cancel;
    /**
     * Remaining payment time in seconds. The 600 only holds until the detail reply overwrites it
     * with getRemaining_time; it is decremented on the timer thread and read on the main thread.
     */
    private int time=600;


    // 定义一个timer及其task用来模拟循环
    Timer timer = new Timer();
    /**
     * Runs on the Timer's own background thread, so it touches no views: it only counts down and
     * hands a what=1 message to the handler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            time--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    // 定义一个handler对象用来处理消息
    Handler handler = new Handler() {
        // The Handler is built without a Looper argument, so it is tied to the thread that creates
        // the activity and the text update runs on the UI thread. For example, time=125 gives
        // 125/60=2 and 125%60=5, shown as 2分5秒.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tv_time.setText(time/60 + "分" + time % 60 + "秒");
                    // When the count reaches zero, cancelling the timer stops further ticks, and
                    // cancel() asks the server to cancel the order; its reply sees time<=0 and
                    // shows the expired message.
                    if (time <=0) {
                        // 停止timer
                        timer.cancel();
                        cancel();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        HousekeeperApplication.getInstance().addActivity(this);
        // The API object has to exist before a payment reply arrives, since payOrder's callback
        // uses it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // initData must run before init, because init's callback writes into the views that
        // initData looks up.
        initData();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initData() {
        news_title = (TextView) findViewById(R.id.news_title);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_starttime = (RelativeLayout) findViewById(R.id.rl_starttime);
        rl_completetime = (RelativeLayout) findViewById(R.id.rl_completetime);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        ll_servicecontent = (LinearLayout) findViewById(R.id.ll_servicecontent);
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        lead_img1 = (ImageView) findViewById(R.id.lead_img1);
        lead_img2 = (ImageView) findViewById(R.id.lead_img2);
        lead_img3 = (ImageView) findViewById(R.id.lead_img3);
        lead_tv1 = (TextView) findViewById(R.id.lead_tv1);
        lead_tv2 = (TextView) findViewById(R.id.lead_tv2);
        lead_tv3 = (TextView) findViewById(R.id.lead_tv3);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_servicename = (TextView) findViewById(R.id.tv_servicename);
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_servicetime = (TextView) findViewById(R.id.tv_servicetime);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_completetime = (TextView) findViewById(R.id.tv_completetime);
        lead_line1 = (ImageView) findViewById(R.id.lead_line1);
        lead_line2 = (ImageView) findViewById(R.id.lead_line2);
        rl_staff = (RelativeLayout) findViewById(R.id.rl_staff);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_enter = (Button) findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(this);
        staff_list = (RecyclerView) findViewById(R.id.staff_list);
        // A missing order_state extra defaults to 0, so the page opens in the unpaid layout.
        initView(getIntent().getIntExtra("order_state", 0));
    }

    public void init() {
        // The request is tagged with this activity so OkGo can cancel it by tag. The order id
        // comes from the launching intent, and JsonCallback turns the body into an OrderBean.
        OkGo.<OrderBean>post( "https://service.example/appc/user/orderDetail")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .params("order_id", getIntent().getStringExtra("order_id"))
                .execute(new JsonCallback<OrderBean>(OrderBean.class) {
                    @Override
                    public void onSuccess(Response<OrderBean> response) {
                        super.onSuccess(response);
                        orderBean = response.body();
                        // Only code 1001 fills the page; any other code leaves the layout from
                        // initView, although orderBean is already set.
                        if (orderBean.getCode().equals("1001")) {
                            tv_orderId.setText(orderBean.getData().getOrder_sn());
                            tv_ordertime.setText(orderBean.getData().getAdd_time());
                            // Only the first goods item names the service; the full goods list is
                            // rendered by showContent below.
                            tv_servicename.setText(orderBean.getData().getGoods_list().get(0).getGoods_name());
                            tv_servicetime.setText(orderBean.getData().getReservation_time());
                            tv_starttime.setText(orderBean.getData().getArrival_time());
                            tv_completetime.setText(orderBean.getData().getConfirm_time());
                            showContent(orderBean.getData().getGoods_list());
                            tv_servicetime.setText(orderBean.getData().getReservation_time());
                            tv_user.setText(orderBean.getData().getConsignee());
                            tv_userphone.setText(orderBean.getData().getMobile());
                            // City and address are joined with no separator between them.
                            tv_address.setText(orderBean.getData().getCity() + orderBean.getData().getAddress());
                            tv_price.setText(orderBean.getData().getGoods_price() + "元");
                            Log.e("onSuccess: ", orderBean.getData().getOrder_id());
                            // An empty staff list, or a blank first name, shows the waiting text
                            // instead of the list. The size check comes first, so get(0) is never
                            // reached on an empty list.
                            if (orderBean.getData().getStaffs().size() < 1 || orderBean.getData().getStaffs().get(0).getName().equals("")) {
                                tv_wait.setVisibility(View.VISIBLE);
                                staff_list.setVisibility(View.GONE);
                            } else {
                                tv_wait.setVisibility(View.GONE);
                                staff_list.setVisibility(View.VISIBLE);
                                // The adapter receives 0 for a FINISH order and 1 otherwise.
                                if (orderBean.getData().getOrder_status_code().equals("FINISH")) {
                                    showStaff(orderBean.getData().getStaffs(),0);
                                } else {
                                    showStaff(orderBean.getData().getStaffs(),1);
                                }
                            }
                            // Setting a new listener replaces whatever initView bound to
                            // btn_enter, including the pay listener of an unpaid order.
                            if (orderBean.getData().getComment_btn().equals("1")) {
                                btn_enter.setText("去评价");
                                btn_enter.setVisibility(View.VISIBLE);
                                btn_enter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An is_package extra of 0 marks a single service, whose
                                        // goods id comes from the first goods item. Otherwise the
                                        // is_package number itself is sent as goods_id, so for
                                        // example 37 becomes "37".
                                        if (getIntent().getIntExtra("is_package", 0) == 0) {
                                            Intent intent = new Intent(OrderDetailActivity.this, EvaluateActivity.class);
                                            intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                                            intent.putExtra("goods_id", orderBean.getData().getGoods_list().get(0).getGoods_id());
                                            intent.putExtra("is_package", "0");
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(OrderDetailActivity.this, EvaluateActivity.class);
                                            intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                                            intent.putExtra("goods_id", getIntent().getIntExtra("is_package", 0) + "");
                                            intent.putExtra("is_package", "1");
                                            startActivity(intent);
                                        }

                                    }
                                });
                            }
                            // This check runs after comment_btn, so if both flags are "1", this
                            // text and listener are the ones that remain.
                            if (orderBean.getData().getLook_btn().equals("1")) {
                                btn_enter.setText("查看评价");
                                btn_enter.setVisibility(View.VISIBLE);
                                btn_enter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getIntent().getIntExtra("is_package", 0) == 0) {
                                            Intent intent = new Intent(OrderDetailActivity.this, ServiceDetailsActivity.class);
                                            intent.putExtra("goods_id", orderBean.getData().getGoods_list().get(0).getGoods_id());
                                            intent.putExtra("index_state", 1);
                                            startActivity(intent);
                                        } else {
                                            // Package orders open the combo detail screen rather
                                            // than the single-service screen, using the same
                                            // is_package-as-id rule.
                                            Intent intent = new Intent(OrderDetailActivity.this, ComboDetailActivity.class);
                                            intent.putExtra("goods_id", getIntent().getIntExtra("is_package", 0) + "");
                                            intent.putExtra("index_state", 1);
                                            startActivity(intent);
                                        }

                                    }
                                });
                            }
                            // time is overwritten for every loaded order, but the countdown only
                            // starts for WAITPAY. The first tick comes one second later, then one
                            // each second.
                            time=orderBean.getData().getRemaining_time();
                            if (orderBean.getData().getOrder_status_code().equals("WAITPAY")){
                                timer.schedule(task, 1000, 1000);
                            }
                        }
                    }

                });
    }

    private void showContent(List<OrderBean.DataBean.GoodsListBean> goods_list) {
        // Appends one row per goods item, formatted as attr_name * goods_num, for example "2h *
        // 3". Existing rows are not cleared, so each call adds to them.
        for (int i = 0; i < goods_list.size(); i++) {
            service_content = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            service_content.setLayoutParams(params);
            service_content.setText(goods_list.get(i).getAttr_name() + " * " + goods_list.get(i).getGoods_num());
            service_content.setTextColor(getResources().getColor(R.color.text_black));
            ll_servicecontent.addView(service_content);
        }
    }

    private void showStaff(List<OrderBean.DataBean.StaffsBean> list,int status) {
        // Builds a new adapter on every call and passes the activity as its listener, so phone
        // taps arrive at onStaffPhoneClick with a position into this same list.
        staffAdapter = new StaffAdapter(this, list, this,status);
        staff_list.setLayoutManager(new MyLinearLayoutManager(this));
        staff_list.setHasFixedSize(true);
        staff_list.setAdapter(staffAdapter);
    }

    /**
     * Only states 0 to 3 are handled; any other value leaves the views as the layout file defines
     * them. The three lead icons, texts and lines form a progress indicator: state 1 highlights
     * the first step, state 2 the first two, and state 3 all three.
     */
    private void initView(int order_state) {
        // State 0 shows the countdown row and leaves news_title and ll_bottom as the layout sets
        // them.
        if (order_state == 0) {
            rl_time.setVisibility(View.VISIBLE);
            rl_starttime.setVisibility(View.GONE);
            rl_completetime.setVisibility(View.GONE);
            rl_staff.setVisibility(View.GONE);
            lead_img1.setImageResource(R.drawable.order_icon_service);
            lead_img2.setImageResource(R.drawable.order_icon_inservice);
            lead_img3.setImageResource(R.drawable.order_icon_complete);
            lead_tv1.setTextColor(getResources().getColor(R.color.text_grey));
            lead_tv2.setTextColor(getResources().getColor(R.color.text_grey));
            lead_tv3.setTextColor(getResources().getColor(R.color.text_grey));
            lead_line1.setBackgroundColor(getResources().getColor(R.color.grey_line));
            lead_line2.setBackgroundColor(getResources().getColor(R.color.grey_line));
            btn_cancel.setText("取消订单");
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() sends the order_sn of the loaded order, so a tap before the reply does nothing
                    if (orderBean != null) {
                        cancel();
                    }
                }
            });
            btn_enter.setText("立即支付");
            btn_enter.setVisibility(View.VISIBLE);
            // The order id comes from the intent, so paying works before the orderDetail response
            // arrives.
            btn_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payOrder(getIntent().getStringExtra("order_id"));
                }
            });
        }
        // A state-1 order hides the whole bottom bar and both buttons.
        if (order_state == 1) {
            news_title.setText("待服务订单详情");
            rl_time.setVisibility(View.GONE);
            rl_starttime.setVisibility(View.GONE);
            rl_completetime.setVisibility(View.GONE);
            rl_staff.setVisibility(View.VISIBLE);
            lead_img1.setImageResource(R.drawable.service_icon_fill);
            lead_img2.setImageResource(R.drawable.order_icon_inservice);
            lead_img3.setImageResource(R.drawable.order_icon_complete);
            lead_tv1.setTextColor(getResources().getColor(R.color.blue));
            lead_tv2.setTextColor(getResources().getColor(R.color.text_grey));
            lead_tv3.setTextColor(getResources().getColor(R.color.text_grey));
            lead_line1.setBackgroundColor(getResources().getColor(R.color.grey_line));
            lead_line2.setBackgroundColor(getResources().getColor(R.color.grey_line));
            ll_bottom.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_enter.setVisibility(View.GONE);
        }
        // A state-2 order shows the start time and marks the first line of the indicator blue.
        if (order_state == 2) {
            news_title.setText("服务中订单详情");
            rl_time.setVisibility(View.GONE);
            rl_starttime.setVisibility(View.VISIBLE);
            rl_completetime.setVisibility(View.GONE);
            rl_staff.setVisibility(View.VISIBLE);
            lead_img1.setImageResource(R.drawable.service_icon_fill);
            lead_img2.setImageResource(R.drawable.inservice_icon_fill);
            lead_img3.setImageResource(R.drawable.order_icon_complete);
            lead_tv1.setTextColor(getResources().getColor(R.color.blue));
            lead_tv2.setTextColor(getResources().getColor(R.color.blue));
            lead_tv3.setTextColor(getResources().getColor(R.color.text_grey));
            lead_line1.setBackgroundColor(getResources().getColor(R.color.blue));
            lead_line2.setBackgroundColor(getResources().getColor(R.color.grey_line));
            ll_bottom.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            // No listener is bound here, so btn_enter keeps the activity listener from initData
            // unless the detail reply rebinds it.
            btn_enter.setText("确认服务");
            btn_enter.setVisibility(View.VISIBLE);
        }
        // A state-3 order shows start and completion times and the bottom bar, the only state that
        // makes ll_bottom visible.
        if (order_state == 3) {
            news_title.setText("已完成订单详情");
            rl_time.setVisibility(View.GONE);
            rl_starttime.setVisibility(View.VISIBLE);
            rl_completetime.setVisibility(View.VISIBLE);
            rl_staff.setVisibility(View.VISIBLE);
            lead_img1.setImageResource(R.drawable.service_icon_fill);
            lead_img2.setImageResource(R.drawable.inservice_icon_fill);
            lead_img3.setImageResource(R.drawable.complete_icon_fill);
            lead_tv1.setTextColor(getResources().getColor(R.color.blue));
            lead_tv2.setTextColor(getResources().getColor(R.color.blue));
            lead_tv3.setTextColor(getResources().getColor(R.color.blue));
            lead_line1.setBackgroundColor(getResources().getColor(R.color.blue));
            lead_line2.setBackgroundColor(getResources().getColor(R.color.blue));
            ll_bottom.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
        }

    }

    /**
     * Requires orderBean to hold a loaded order, because the request sends its order_sn. It is
     * called both from the cancel button and when the countdown ends.
     */
    private void cancel() {
        OkGo.<String>post("https://service.example/appc/user/orderAction")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .params("order_sn", orderBean.getData().getOrder_sn())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getString("code").equals("1001")){
                                // A non-positive time means the call came from the countdown, so
                                // the expired message replaces the server's text. Either way the
                                // activity closes on success.
                                if (time<=0){
                                    Toast.makeText(OrderDetailActivity.this,"您的订单已失效",Toast.LENGTH_SHORT).show();
                                }else {
                                    ToastUtil.show(OrderDetailActivity.this,json.getString("msg"));
                                }
                                finish();
                            }else {
                                ToastUtil.show(OrderDetailActivity.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // An unparsable body, or one without code or msg, is only logged and
                            // the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // btn_cancel and btn_enter also point here from initData but fall to default, so only the
        // back row reacts unless a later listener replaces theirs.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onStaffPhoneClick(View v, int position) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself. The
        // position indexes the staff list of the loaded order, which is the list handed to the
        // adapter.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+orderBean.getData().getStaffs().get(position).getTel());
        intent.setData(data);
        startActivity(intent);
    }

    public void payOrder(String order_id) {
        // The sticky post keeps this OrderIDEvent in EventBus, so a subscriber that registers
        // later still receives the order id. It is posted before the request, whatever the reply
        // turns out to be.
        EventBus.getDefault().postSticky(new OrderIDEvent(order_id));
        // Asks the server for the payment parameters of this order; the intent's order id is used,
        // so paying does not depend on orderBean.
        OkGo.<String>post( "https://service.example/appc/user/appPayOrderWx")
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
                            // msg is read for every code. If it is missing, a JSONException is
                            // thrown and caught below, and nothing happens.
                            String msg = json.getString("msg");
                            if (code.equals("1001")) {
                                JSONObject jsonobject = json.getJSONObject("data");
                                if(null != api){
                                    PayReq req = new PayReq();
                                    // Each field is read with getString from the data object, so a
                                    // missing key throws before sendReq and no payment screen
                                    // opens.
                                    req.appId			= jsonobject.getString("appid");
                                    req.partnerId		= jsonobject.getString("partnerid");
                                    req.prepayId		= jsonobject.getString("prepayid");
                                    req.packageValue	= jsonobject.getString("package");
                                    req.nonceStr		= jsonobject.getString("noncestr");
                                    req.timeStamp		= jsonobject.getString("timestamp");
                                    req.sign			= jsonobject.getString("sign");
                                    // 调用微信支付
                                    api.sendReq(req);
                                }
                            }
                            // Codes 1009 and 1012 show the server message and close the page. Any
                            // other code besides 1001 produces no visible response.
                            if (code.equals("1009") || code.equals("1012")){
                                ToastUtil.show(OrderDetailActivity.this,msg);
                                    finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });

    }
    @Override
    protected void onDestroy() {
        // Cancelling both the task and the timer also covers the case where the timer was never
        // scheduled because the order was not WAITPAY.
        super.onDestroy();
        // Stops further countdown ticks and the timer's thread once the activity is gone.
        task.cancel();
        timer.cancel();
    }
}
