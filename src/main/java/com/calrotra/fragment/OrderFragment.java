/*
 * Shows the user's orders in four status tabs, loading them page by page from the orderList
 * endpoint and offering pay, cancel, evaluate and detail actions on each row. The tab position,
 * the integer state and the server's order_status string all use one numbering from 0 to 3, and
 * order_state remembers the state of the last list that loaded. initList appends a page to the
 * shared list, or builds a new adapter for page 1, while refreshList replaces the whole list; both
 * drop answers whose state no longer matches the selected tab. Row actions reuse one confirm popup
 * whose button listeners are rebound each time it opens, and paying passes server-signed fields to
 * the WeChat SDK.
 */
package com.calrotra.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.calrotra.activity.ComboDetailActivity;
import com.calrotra.activity.EvaluateActivity;
import com.calrotra.activity.OrderDetailActivity;
import com.calrotra.activity.ServiceDetailsActivity;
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

public class OrderFragment extends BaseFragment implements OnItemClickListener, View.OnClickListener {
    private RecyclerView orderlist;
    private TabLayout tabLayout;
    /**
     * Next page to request for the current tab; it is reset to 1 on resume, on tab change and on
     * pull-down refresh, and goes up by one on each load-more.
     */
    private int page = 1;
    private OrderListAdapter orderListAdapter;
    /**
     * Body of the latest orderList answer; initList and refreshList both overwrite it.
     */
    private OrderList orderList;
    /**
     * State (0 to 3) of the last list that loaded, not of the tab being requested. It starts at 0,
     * so the first resume asks for the first tab's orders, and row actions and the detail screen
     * read it to decide what a tap means.
     */
    private int order_state;
    private XRefreshView xRefreshView;
    /**
     * Rows handed to the adapter; pages are appended here, and the row positions the adapter
     * reports index into it.
     */
    private List<OrderList.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * One popup reused for every confirm prompt; its message and button listeners are set just
     * before each show.
     */
    private PopupWindow popuPhoneW;
    private TextView tv_cancel;
    private View popview;
    private TextView tv_confirm;
    private TextView pop_message;
    /**
     * Handle created in onCreateView; payOrder sends a payment request only when it is non-null.
     */
    private IWXAPI api;
    private RelativeLayout rl_back;
    private ImageView icon;
    private TextView tv_null;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        // initView must run before setXRfreshView, which configures the XRefreshView that initView
        // looks up.
        initView(view);
        setXRfreshView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over from page 1, so coming back from the detail, payment or
        // evaluation screens reloads the current list instead of keeping old rows.
        list.clear();
        page = 1;
        initList(order_state, page);
    }

    @Override
    public void handleCallBack(Message msg) {

    }

    /**
     * 初始化界面
     *
     * @param view
     */
    public void initView(View view) {
        icon = (ImageView) view.findViewById(R.id.icon);
        tv_null = (TextView) view.findViewById(R.id.tv_null);
        // Without a token the empty-list placeholder is shown at once; checklist later shows or
        // hides it from the rows that load.
        if (!HousekeeperApplication.isToken()) {
            icon.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.VISIBLE);
        }
        popu_service();
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_back.setVisibility(View.GONE);
        orderlist = (RecyclerView) view.findViewById(R.id.orderlist);
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // Tab order defines the state numbering: index 0 to 3 is the same state that initList maps
        // to WAITPAY, WAITRECEIVE, SERVICING and FINISH.
        tabLayout.addTab(tabLayout.newTab().setText("待支付"));
        tabLayout.addTab(tabLayout.newTab().setText("待服务"));
        tabLayout.addTab(tabLayout.newTab().setText("服务中"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        // Posting runs setIndicator on a later pass of the main thread, after the tabs added above
        // are in the strip.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 20, 20);
            }
        });
        // The listener is attached after the tabs are added, so adding them fires no callback here
        // and the first load comes from onResume. Reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing before the request lets the new tab's page 1 start from an empty list;
                // initList also notifies an existing adapter, so the old tab's rows disappear at
                // once.
                page = 1;
                list.clear();
                // Each case passes the tab position straight through as the state; for example,
                // tapping the third tab requests state 2 (SERVICING).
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
     * 初始化订单列表数据
     *
     * @param state
     * @param page
     */
    public void initList(final int state, int page) {
        //调用方可能刚清空list, 先让列表跟上
        if (orderListAdapter != null) {
            orderListAdapter.notifyDataSetChanged();
        }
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
        // Sends the user id, app token, status string and the page number passed in; JsonCallback
        // parses the answer into OrderList.
        OkGo.<OrderList>post("https://api.example/appc/user/orderList")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .params("order_status", order_status)
                .params("page", page)
                .execute(new JsonCallback<OrderList>(OrderList.class) {
                    @Override
                    public void onSuccess(Response<OrderList> response) {
                        super.onSuccess(response);
                        // Only code 1001 is handled; any other code leaves the list, the adapter
                        // and order_state unchanged.
                        orderList = response.body();
                        //成功后刷新界面 (已切换到别的tab时丢弃迟到的结果)
                        if (orderList.getCode().equals("1001") && state == tabLayout.getSelectedTabPosition()) {
                            //每次请求的list集合
                            list.addAll(orderList.getData().getData());
                            // order_state follows the list that actually loaded, so later row taps
                            // use the state of the rows on screen.
                            order_state = state;
                            //如果页数大于1刷新, 否则新建列表
                            if (page > 1) {
                                // Page 2 and later reuse the adapter built for page 1; for
                                // example, page 2's rows appear after page 1's rows in the same
                                // list.
                                orderListAdapter.notifyDataSetChanged();
                            } else {
                                // Page 1 builds a fresh adapter for this state over the list
                                // field, and sets a new layout manager each time.
                                orderListAdapter = new OrderListAdapter(list, getContext(), OrderFragment.this, state);
                                RecyclerView.LayoutManager mLayoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                orderlist.setAdapter(orderListAdapter);
                                orderlist.setLayoutManager(mLayoutManager);
                            }
                            // Runs after each successful load, so the placeholder follows the
                            // combined row count.
                            checklist();
                        }
                    }
                });
    }

    /**
     * 检测集合数据是否为空
     */
    private void checklist() {
        // Shows the placeholder icon and text when no rows are held, and hides both otherwise; it
        // also runs after a cancelled order is removed.
        if (list.size() < 1) {
            tv_null.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        } else {
            tv_null.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Reaches the tab strip held in a private TabLayout field through reflection, then gives every
     * tab view an equal width (width 0, weight 1), zero padding and the given side margins, so
     * each tab is narrowed by its margins.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The field is looked up on the runtime class of tabs, which must declare
            // slidingTabIndicator itself, because getDeclaredField does not find inherited fields.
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

        // Dip values are converted with the system display metrics; for example, 20 dip at density
        // 2.0 gives 40 px, and the int cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly; for example, four tabs each get a
            // quarter of the width left after margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // This is the first listener on the popup buttons, set in popu_service. onItemAction and
        // onItemCancel replace it before the popup is shown, and only the cancel button has a case
        // here.
        switch (v.getId()) {
            case R.id.tv_cancel:
                Toast.makeText(getContext(), "取消", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemClick(View view) {
        // The tapped row's adapter position indexes list, so list must match what the adapter
        // shows; order_state tells the detail screen which tab the order came from.
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("order_id", list.get(orderlist.getChildAdapterPosition(view)).getOrder_id());
        intent.putExtra("order_state", order_state);
        intent.putExtra("is_package", list.get(orderlist.getChildAdapterPosition(view)).getIs_package());
        startActivity(intent);
    }

    @Override
    public void onItemAction(View view, final int position) {
        //基础服务支付请求，套餐请求支付
        if (order_state == 0) {
            // Shown centred over the list while the window behind is dimmed to 0.5; the popup's
            // dismiss listener restores full alpha.
            popuPhoneW.showAtLocation(orderlist, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.5f);
            pop_message.setText("立即支付?");
            // Listeners are rebound each time the popup opens, so confirm acts on the position of
            // the row tapped last.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "取消", Toast.LENGTH_SHORT).show();
                    popuPhoneW.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed first, and payOrder then receives this row's order
                    // id.
                    popuPhoneW.dismiss();
                    payOrder(list.get(position).getOrder_id());
                }
            });
        }
        //TODO 确认服务
        if (order_state == 2) {
            popuPhoneW.showAtLocation(orderlist, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.5f);
            pop_message.setText("确认服务?");
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "取消", Toast.LENGTH_SHORT).show();
                    popuPhoneW.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "服务完成", Toast.LENGTH_SHORT).show();
                    popuPhoneW.dismiss();
                }
            });
        }
        // For finished orders the row's comment_btn and look_btn flags choose the screens; when
        // both are 1, the evaluate screen and the detail screen are both started.
        if (order_state == 3) {
            if (list.get(position).getComment_btn() == 1) {
                // is_package 0 takes the basic-service path, where the first goods entry supplies
                // goods_id; any other value takes the package path.
                if (list.get(position).getIs_package() == 0) {
                    //评价订单
                    Intent intent = new Intent(getContext(), EvaluateActivity.class);
                    intent.putExtra("order_id", list.get(position).getOrder_id());
                    intent.putExtra("goods_id", list.get(position).getGoods_list().get(0).getGoods_id());
                    intent.putExtra("is_package", "0");
                    startActivity(intent);
                } else {
                    //套餐评价 订单
                    Intent intent = new Intent(getContext(), EvaluateActivity.class);
                    intent.putExtra("order_id", list.get(position).getOrder_id());
                    // For packages, goods_id is the is_package value as text, so 7 becomes "7",
                    // and is_package is sent as "1".
                    intent.putExtra("goods_id", "" + list.get(position).getIs_package());
                    intent.putExtra("is_package", "1");
                    startActivity(intent);
                }

            }
            if (list.get(position).getLook_btn() == 1) {
                if (list.get(position).getIs_package() == 0) {
                    //查看详情 基础服务
                    Intent it = new Intent(getContext(), ServiceDetailsActivity.class);
                    it.putExtra("goods_id", list.get(position).getGoods_list().get(0).getGoods_id());
                    it.putExtra("index_state", 1);
                    startActivity(it);
                } else {
                    //看详情 套餐
                    Intent intent = new Intent(getContext(), ComboDetailActivity.class);
                    intent.putExtra("goods_id", "" + list.get(position).getIs_package());
                    intent.putExtra("index_state", 1);
                    startActivity(intent);
                }
            }

        } else {
            // Reached for every state except 3, including 0 and 2 after their popup has been
            // shown.
            showService();
        }
    }

    @Override
    public void onItemCancel(View view, final int position) {
        // Only state 0 opens a cancel prompt; for the other states the tap does nothing.
        if (order_state == 0) {
            popuPhoneW.showAtLocation(orderlist, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.5f);
            pop_message.setText("取消订单?");
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuPhoneW.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order serial number, not the order id, identifies the order to the
                    // orderAction call.
                    String order_sn = list.get(position).getOrder_sn();
                    OkGo.<String>post("https://api.example/appc/user/orderAction")
                            .tag(this)
                            .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                            .params("apptoken", HousekeeperApplication.token)
                            .params("order_sn", order_sn)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        JSONObject json = new JSONObject(response.body());
                                        if (json.getString("code").equals("1001")) {
                                            //集合数据移除相对应数据
                                            list.remove(position);
                                            checklist();
                                            // notifyItemRemoved animates the row out, and the
                                            // range change rebinds the rest so their positions
                                            // stay correct; for example, removing row 2 of 5
                                            // rebinds rows 0 to 3.
                                            orderListAdapter.notifyItemRemoved(position);
                                            orderListAdapter.notifyItemRangeChanged(0, list.size());
                                            ToastUtil.show(getContext(), json.getString("msg"));
                                        } else {
                                            ToastUtil.show(getContext(), json.getString("msg"));
                                        }

                                    } catch (JSONException e) {
                                        // A body that is not JSON, or has no code or msg, is only
                                        // logged and shows no toast.
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // The popup closes as soon as the request is sent, before any answer arrives.
                    popuPhoneW.dismiss();
                }
            });
        }
    }

    /**
     * 弹出框事件
     */
    private void popu_service() {
        // Inflates the shared confirm dialog each time the view is created; its buttons start with
        // this fragment as their listener.
        popview = LayoutInflater.from(getActivity()).inflate(R.layout.popu_service, null);
        tv_cancel = (TextView) popview.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
        pop_message = (TextView) popview.findViewById(R.id.pop_message);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        popuPhoneW = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popuPhoneW.setFocusable(true);
        popuPhoneW.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popuPhoneW.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable and outside-touchable with a background drawable, so a tap outside closes the
        // popup and the dismiss listener resets the dim.
        popuPhoneW.setOutsideTouchable(true);
        popuPhoneW.setBackgroundDrawable(new BitmapDrawable());
        popuPhoneW.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the activity window's alpha, and dims behind it for any value other than exactly 1,
        // where the dim flag is cleared instead. For example, prompts set 0.5 and dismissal sets
        // 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 设置popuwindow背景为正常样式
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Runs whenever the shared popup closes, whether through a button or an outside tap.
            backgroundAlpha(1f);
        }

    }

    public void showService() {
    }


    /**
     * 配置XRFreshView
     *
     * @param xRefreshView
     * @param listener
     */
    private void configXRfreshView(XRefreshView xRefreshView, XRefreshView.SimpleXRefreshListener listener) {
        // Keeps the refresh header pinned for 1000 ms, turns on pull-down refresh and pull-up
        // loading, and turns off automatic load-more, so a further page loads only when the user
        // pulls.
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setXRefreshViewListener(listener);
    }

    /**
     * 刷新
     */
    public void setXRfreshView() {
        configXRfreshView(xRefreshView, new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // After 500 ms the list reloads from page 1 through refreshList, which replaces
                // the rows instead of appending. The spinner stops as soon as the request is sent,
                // not when the answer arrives.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        refreshList(order_state, page);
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
                        // After 1000 ms the page goes up by one and initList appends that page;
                        // for example, after page 1 the next pull loads page 2 onto the end.
                        page++;
                        initList(order_state, page);
                        refreshData(1, 1);
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);

            }
        });
    }

    public void refreshData(int AGENT, int status) {
        if (AGENT == 0) {
            switch (status) {
                default:
                    break;
            }
        }
    }

    /**
     * 微信支付
     */
    public void payOrder(String order_id) {
        // The order id is posted as a sticky event before the request, so a subscriber that
        // registers later still receives it.
        EventBus.getDefault().postSticky(new OrderIDEvent(order_id));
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
                            String msg = json.getString("msg");
                            // Code 1001 carries the signed payment fields in data; each is copied
                            // into a PayReq and sent through the SDK handle.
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
                            // For codes 1009 and 1012 the current list reloads from page 1 and the
                            // server's message is shown; other codes besides 1001 change nothing.
                            if (code.equals("1009") || code.equals("1012")) {
                                list.clear();
                                page = 1;
                                initList(order_state, page);
                                refreshData(1, 1);
                                ToastUtil.show(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 刷新
     *
     * @param state
     * @param page
     */
    private void refreshList(final int state, int page) {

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
        OkGo.<OrderList>post("https://api.example/appc/user/orderList")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .params("order_status", order_status)
                .params("page", page)
                .execute(new JsonCallback<OrderList>(OrderList.class) {
                    @Override
                    public void onSuccess(Response<OrderList> response) {
                        super.onSuccess(response);
                        orderList = response.body();
                        // Pull-down refresh uses this path: a matching answer replaces the list
                        // contents and always builds a new adapter.
                        if (orderList.getCode().equals("1001") && state == tabLayout.getSelectedTabPosition()) {

                            // Clearing only after the answer keeps the old rows on screen while
                            // the request runs.
                            list.clear();
                            list.addAll(orderList.getData().getData());
                            checklist();
                            orderListAdapter = new OrderListAdapter(list, getContext(), OrderFragment.this, state);
                            order_state = state;
                            RecyclerView.LayoutManager mLayoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            orderlist.setAdapter(orderListAdapter);
                            orderlist.setLayoutManager(mLayoutManager);
                            if (page > 1) {
                                orderListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

}
