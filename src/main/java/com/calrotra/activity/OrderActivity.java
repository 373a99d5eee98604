/*
 * Shows the user's orders in four status tabs and loads them page by page from the order-list
 * endpoint into one shared list that backs an OrderListAdapter. Tab selection, onResume,
 * pull-to-refresh, load-more and payment replies all share the list, page and order_state fields,
 * and each path that starts over clears the list and resets page to 1 before calling initList. Row
 * taps open order details, and row buttons lead to payment, cancellation, evaluation or detail
 * screens. A single confirm/cancel popup is reused, and its button listeners are rebound each time
 * an action opens it. Payment posts a sticky event with the order id, asks the server for prepay
 * fields and hands them to the WeChat SDK.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.calrotra.R;
import com.calrotra.adapter.OnItemClickListener;
import com.calrotra.adapter.OrderListAdapter;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.OrderList;
import com.calrotra.event.OrderIDEvent;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.calrotra.view.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class OrderActivity extends BaseActivity implements OnItemClickListener, OnClickListener {
    private TabLayout tabLayout;
    private TextView tv_cancel, tv_null;
    private ImageView icon;
    /**
     * Backs the adapter by reference, so rows change by mutating this list and then notifying the
     * adapter; it only ever holds rows of one tab.
     */
    private List<OrderList.DataBeanX.DataBean> list = new ArrayList<>();
    private OrderList orderList;
    private RelativeLayout rl_back;
    private View popview;
    private PopupWindow popuPhoneW;
    private TextView tv_confirm, pop_message;
    private XRefreshView xRefreshView;
    private RecyclerView orderlist;
    private OrderListAdapter orderListAdapter;
    /**
     * Page to request next, where 1 means starting over; load-more raises it before each request.
     */
    private int page = 1;
    /**
     * Tab index 0–3 of the rows on screen. It starts from the "state" extra and then follows each
     * accepted reply, and onItemAction and onItemCancel use it to decide which actions a row
     * offers.
     */
    private int order_state;
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        HousekeeperApplication.getInstance().addActivity(this);
        // payOrder sends the payment request through this api only when it is non-null.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        initView();
        setXRfreshView();
        // initView has already selected the tab from this same extra, so the tab and order_state
        // agree before the first load; a missing extra means tab 0.
        order_state = getIntent().getIntExtra("state", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well; the list is
        // cleared first because initList appends.
        list.clear();
        page = 1;
        initList(order_state, page);
    }

    public void handleCallBack(Message msg) {
    }

    private void initView() {
        popu_service();
        orderlist = (RecyclerView) findViewById(R.id.orderlist);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_null = (TextView) findViewById(R.id.tv_null);
        icon = (ImageView) findViewById(R.id.icon);
        // Without a token the empty-state views show at once; checklist hides them again once a
        // reply brings rows.
        if (!HousekeeperApplication.isToken()) {
            icon.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.VISIBLE);
        }
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("待支付"));
        tabLayout.addTab(tabLayout.newTab().setText("待服务"));
        tabLayout.addTab(tabLayout.newTab().setText("服务中"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        // Posted so setIndicator runs on a later main-thread pass, after the four tabs above exist
        // as children of the tab strip.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 20, 20);
            }
        });
        // The tab is selected before the listener below is attached, so this selection starts no
        // load; the load comes from onResume. The tab index equals the state, so extra 2 selects
        // "服务中".
        tabLayout.getTabAt(getIntent().getIntExtra("state", 0)).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                page = 1;
                list.clear();
                // Tab position maps straight to the state passed on, so position 2 requests
                // SERVICING page 1 into the freshly cleared list.
                switch (tab.getPosition()) {
                    case 0:
                        initList(0, page);
                        break;
                    case 1:
                        initList(1, page);
                        break;
                    case 2:
                        initList(2, page);
                        break;
                    case 3:
                        initList(3, page);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Requests one page of orders for a tab state and appends it, using the same state-to-status
     * mapping as refreshList.
     */
    public void initList(final int state, final int page) {
        // Callers may have just cleared the list: the rows on screen follow it until the reply comes.
        if (orderListAdapter != null) {
            orderListAdapter.notifyDataSetChanged();
        }
        // A state outside 0–3 keeps this empty status.
        String order_status = "";
        switch (state) {
            case 0:
                order_status = "WAITPAY";
                break;
            case 1:
                order_status = "WAITRECEIVE";
                break;
            case 2:
                order_status = "SERVICING";
                break;
            case 3:
                order_status = "FINISH";
                break;
        }
        // Appends the returned page to the list; page 1 builds a new adapter, later pages refresh
        // it in place. Callers must clear the list before asking for page 1, or rows repeat.
        OkGo.<OrderList>post("https://api.example/appc/user/orderList").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.token).params("order_status", order_status).params("page", page).execute(new JsonCallback<OrderList>(OrderList.class) {
            @Override
            public void onSuccess(Response<OrderList> response) {
                super.onSuccess(response);
                // Keeps the last reply body in the orderList field; only its code and rows are
                // used here.
                orderList = response.body();
                // A late reply for a tab that is no longer selected is dropped.
                if (orderList.getCode().equals("1001") && state == tabLayout.getSelectedTabPosition()) {
                    list.addAll(orderList.getData().getData());
                    checklist();

                    // order_state follows the accepted reply, so later row actions match the tab
                    // whose rows are shown.
                    order_state = state;
                    if (page > 1) {
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        // The new adapter wraps the same list object and is told the state, so
                        // later pages added to the list appear after notifyDataSetChanged.
                        orderListAdapter = new OrderListAdapter(list, OrderActivity.this, OrderActivity.this, state);
                        RecyclerView.LayoutManager mLayoutManager = new MyLinearLayoutManager(OrderActivity.this, OrientationHelper.VERTICAL, false);
                        orderlist.setAdapter(orderListAdapter);
                        orderlist.setLayoutManager(mLayoutManager);
                    }
                }
            }
        });
    }

    /**
     * Reaches the private TabLayout field "slidingTabIndicator" (design 28.0.0) by reflection, so
     * it works only while that field exists under that name. Each tab gets width 0 and weight 1 so
     * all tabs share the strip equally, less the margins.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip margins become pixels with the system display metrics and the cast truncates; at
        // density 3.0, 20 dip gives 60 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that only the margins set the gap; with 20 dip on each side,
            // neighbouring tabs sit 40 dip apart.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    @Override
    public void onClick(View v) {
        // The popup's buttons reach this handler only until an action rebinds their listeners;
        // tv_confirm has no case here, so clicking it before any rebinding does nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_cancel:
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemClick(View view) {
        // The view's adapter position indexes list directly, which holds because the adapter wraps
        // this same list; order_state tells the detail screen which tab the order came from.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", list.get(orderlist.getChildAdapterPosition(view)).getOrder_id());
        intent.putExtra("order_state", order_state);
        intent.putExtra("is_package", list.get(orderlist.getChildAdapterPosition(view)).getIs_package());
        startActivity(intent);
    }

    @Override
    public void onItemAction(View view, final int position) {
        // On the unpaid tab the popup asks to pay, and confirm dismisses it and calls payOrder
        // with this row's order id.
        if (order_state == 0) {
            popuPhoneW.showAtLocation(orderlist, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.5f);
            pop_message.setText("立即支付?");
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(OrderActivity.this, "取消", Toast.LENGTH_SHORT).show();
                    popuPhoneW.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuPhoneW.dismiss();
                    payOrder(list.get(position).getOrder_id());
                }
            });
        }
        // On the in-service tab, confirm only shows a toast and dismisses the popup; no request is
        // sent.
        if (order_state == 2) {
            popuPhoneW.showAtLocation(orderlist, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.5f);
            pop_message.setText("确认服务?");
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(OrderActivity.this, "取消", Toast.LENGTH_SHORT).show();
                    popuPhoneW.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(OrderActivity.this, "服务完成", Toast.LENGTH_SHORT).show();
                    popuPhoneW.dismiss();
                }
            });
        }
        // On the finished tab, comment_btn and look_btn are checked one after the other, so a row
        // with both set to 1 starts two activities. For a package row, the is_package value itself
        // is sent as goods_id; otherwise the first goods entry's id is sent.
        if (order_state == 3) {
            if (list.get(position).getComment_btn() == 1) {
                if (list.get(position).getIs_package() == 0) {
                    Intent intent = new Intent(this, EvaluateActivity.class);
                    intent.putExtra("order_id", list.get(position).getOrder_id());
                    intent.putExtra("goods_id", list.get(position).getGoods_list().get(0).getGoods_id());
                    intent.putExtra("is_package", "0");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, EvaluateActivity.class);
                    intent.putExtra("order_id", list.get(position).getOrder_id());
                    intent.putExtra("goods_id", "" + list.get(position).getIs_package());
                    intent.putExtra("is_package", "1");
                    startActivity(intent);
                }
            }
            if (list.get(position).getLook_btn() == 1) {
                if (list.get(position).getIs_package() == 0) {
                    Intent it = new Intent(this, ServiceDetailsActivity.class);
                    it.putExtra("goods_id", list.get(position).getGoods_list().get(0).getGoods_id());
                    it.putExtra("index_state", 1);
                    startActivity(it);
                } else {
                    Intent intent = new Intent(this, ComboDetailActivity.class);
                    intent.putExtra("goods_id", "" + list.get(position).getIs_package());
                    intent.putExtra("index_state", 1);
                    startActivity(intent);
                }
            }
        } else {
            // Every state other than 3, including 0 and 2 after their popup opens, reaches
            // showService.
            showService();
        }
    }

    /**
     * Has an empty body, so calls from onItemAction have no effect.
     */
    public void showService() {

    }

    @Override
    public void onItemCancel(View view, final int position) {
        // Cancellation is offered only on the unpaid tab; the popup is dismissed as soon as the
        // request is sent, without waiting for the reply.
        if (order_state == 0) {
            popuPhoneW.showAtLocation(orderlist, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.5f);
            pop_message.setText("取消订单?");
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuPhoneW.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the order number when confirm is clicked, using the position captured
                    // when the popup was opened.
                    String order_sn = list.get(position).getOrder_sn();
                    OkGo.<String>post("https://api.example/appc/user/orderAction").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.token).params("order_sn", order_sn).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                if (json.getString("code").equals("1001")) {
                                    // On success the row is removed locally instead of reloading.
                                    // The range notify then rebinds all remaining rows, so
                                    // removing row 1 of 4 leaves rows 0–2 rebound.
                                    list.remove(position);
                                    checklist();
                                    orderListAdapter.notifyItemRemoved(position);
                                    orderListAdapter.notifyItemRangeChanged(0, list.size());
                                    ToastUtil.show(OrderActivity.this, json.getString("msg"));
                                } else {
                                    ToastUtil.show(OrderActivity.this, json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    popuPhoneW.dismiss();
                }
            });
        }
    }

    //确认弹窗
    private void popu_service() {
        // 获取弹窗视图
        popview = LayoutInflater.from(this).inflate(R.layout.popu_service, null);

        tv_cancel = (TextView) popview.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
        pop_message = (TextView) popview.findViewById(R.id.pop_message);

        // These listeners are only a starting point; onItemAction and onItemCancel replace them
        // each time the popup opens.
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Full width and content height; focusable so it takes key input while open.
        popuPhoneW = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popuPhoneW.setFocusable(true);
        popuPhoneW.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popuPhoneW.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Outside touches also dismiss the popup, and every dismissal goes through
        // poponDismissListener, which restores the window alpha.
        popuPhoneW.setOutsideTouchable(true);
        popuPhoneW.setBackgroundDrawable(new BitmapDrawable());
        popuPhoneW.setOnDismissListener(new poponDismissListener());
    }

    //检查list
    private void checklist() {
        // An empty list shows the empty-state text and icon; any rows hide them.
        if (list.size() < 1) {
            tv_null.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        } else {
            tv_null.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
    }

    //弹窗关闭时恢复背景透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes the dimming that was applied when the popup opened.
            backgroundAlpha(1f);
        }
    }

    /**
     * Dims the whole activity window while the popup is up: 0.5f sets half alpha and the dim flag,
     * and 1f clears both. The exact comparison works because callers pass only the literals 1f and
     * 0.5f.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化 XRfreshView
     *
     * @param xRefreshView 控件
     */
    private void configXRfreshView(XRefreshView xRefreshView, XRefreshView.SimpleXRefreshListener listener) {
        // Holds the refresh header for 1000 ms; with auto load-more off, the next page loads only
        // when the user pulls up.
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setXRefreshViewListener(listener);
    }

    public void setXRfreshView() {
        configXRfreshView(xRefreshView, new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // After 500 ms, refreshList reloads page 1 and stopRefresh ends the animation
                // right after the request is sent, not when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        refreshList(order_state, page);
                        // With AGENT 1, refreshData takes no action.
                        refreshData(1, 1);
                        xRefreshView.stopRefresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is raised before the call, so after a reset the first
                        // pull-up asks for page 2 and the next asks for page 3.
                        initList(order_state, ++page);
                        refreshData(1, 1);
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Unlike initList, clears the list only when the reply arrives and always builds a new
     * adapter, so the old rows stay on screen until the first page replaces them.
     */
    private void refreshList(final int state, final int page) {
        String order_status = "";
        switch (state) {
            case 0:
                order_status = "WAITPAY";
                break;
            case 1:
                order_status = "WAITRECEIVE";
                break;
            case 2:
                order_status = "SERVICING";
                break;
            case 3:
                order_status = "FINISH";
                break;
        }
        OkGo.<OrderList>post("https://api.example/appc/user/orderList").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.token).params("order_status", order_status).params("page", page).execute(new JsonCallback<OrderList>(OrderList.class) {
            @Override
            public void onSuccess(Response<OrderList> response) {
                super.onSuccess(response);
                orderList = response.body();
                // Same acceptance test as initList: a success code, and the tab that asked is
                // still the selected one.
                if (orderList.getCode().equals("1001") && state == tabLayout.getSelectedTabPosition()) {
                    list.clear();
                    list.addAll(orderList.getData().getData());
                    checklist();

                    orderListAdapter = new OrderListAdapter(list, OrderActivity.this, OrderActivity.this, state);
                    order_state = state;
                    RecyclerView.LayoutManager mLayoutManager = new MyLinearLayoutManager(OrderActivity.this, OrientationHelper.VERTICAL, false);
                    orderlist.setAdapter(orderListAdapter);
                    orderlist.setLayoutManager(mLayoutManager);
                    if (page > 1) {
                        orderListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Acts only when AGENT is 0, and even then its switch has only a default that breaks, so no
     * input changes anything.
     */
    public void refreshData(int AGENT, int status) {
        if (AGENT == 0) {
            switch (status) {
                default:
                    break;
            }

        }
    }

    //支付
    public void payOrder(String order_id) {
        // Posted sticky before the request, so a subscriber that registers later still gets this
        // order id, even if the request fails.
        EventBus.getDefault().postSticky(new OrderIDEvent(order_id));
        OkGo.<String>post("https://api.example/appc/user/appPayOrderWx").tag(this).params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.getInstance().token).params("order_id", order_id).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    //下单成功，调起微信支付
                    if (code.equals("1001")) {
                        JSONObject jsonobject = json.getJSONObject("data");
                        if (api != null) {
                            PayReq req = new PayReq();
                            req.appId = jsonobject.getString("appid");
                            req.partnerId = jsonobject.getString("partnerid");
                            req.prepayId = jsonobject.getString("prepayid");
                            req.packageValue = jsonobject.getString("package");
                            req.nonceStr = jsonobject.getString("noncestr");
                            req.timeStamp = jsonobject.getString("timestamp");
                            req.sign = jsonobject.getString("sign");
                            api.sendReq(req);
                        }
                    }
                    // Codes 1009 and 1012 are handled the same way: the current tab reloads from
                    // page 1 and the server's message is shown. Any other code shows nothing.
                    if (code.equals("1009")) {
                        list.clear();
                        page = 1;
                        initList(order_state, page);
                        refreshData(1, 1);
                        ToastUtil.show(OrderActivity.this, msg);
                    }
                    if (code.equals("1012")) {
                        list.clear();
                        page = 1;
                        initList(order_state, page);
                        refreshData(1, 1);
                        ToastUtil.show(OrderActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
