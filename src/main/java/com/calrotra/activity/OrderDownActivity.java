/*
 * Builds an order confirmation screen. It reads the chosen product and its specifications from the
 * launching Intent, turns them into a list of OrderModel entries with a total price, and lets the
 * user pick an address and a service time before posting the order. The address comes from a
 * default-address request at startup or from AddressActivity's result. The time comes from a popup
 * whose tabs are filled by a week-date request and whose slot grid is refilled by a reservation
 * request each time a tab is selected. Settlement needs both address_id and the shared time field
 * to be non-empty, and on success the new order's id and number go to PaymentActivity.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.adapter.OnItemClickListener;
import com.calrotra.adapter.TimeListAdapter;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.OrderModel;
import com.calrotra.bean.ServiceTimeModel;
import com.calrotra.bean.SpecificationsModel;
import com.calrotra.bean.WeekDateModel;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.Logger;
import com.calrotra.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDownActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener {
    private RelativeLayout rl_back;
    /**
     * tv_specifications is reassigned to each line view created in initData, so afterwards it
     * refers only to the last line added.
     */
    private TextView tv_name, tv_phone, tv_address, tv_total, tv_time, tv_add_address,tv_title,tv_specifications;
    private RelativeLayout rl_address, rl_time;
    private LinearLayout ll_address, ll_specifications;
    private EditText ed_requirement;
    private Button btn_settlement;
    private View popview;
    private Button btn_enter;
    private PopupWindow popuPhoneW;
    private TabLayout tabLayout;
    private RecyclerView time_list;
    private GridLayoutManager manager;
    //当前选择服务时间
    private String time = "";
    /**
     * One display line per ordered item in the form "key name  *quantity"; shown under the title
     * and also handed to PaymentActivity.
     */
    private List<String> specifications_all = new ArrayList<>();


    /**
     * Slots for the currently selected day; replaced by every reservation response and indexed by
     * adapter position in onItemClick.
     */
    ServiceTimeModel serviceTimeModel;
    //选择的地址ID
    private String address_id = "";
    Gson gson = new Gson();
    /**
     * Items serialized as order_goods; filled once in initData.
     */
    List<OrderModel> list_oeder = new ArrayList<>();
    //产品规格参数
    private SpecificationsModel specificationsModel;
    /**
     * Pattern "yyyy/MM/dd HH:mm", which the string in time must match for orderDown to turn it
     * into a timestamp.
     */
    SimpleDateFormat format;
    private String goods_name, goods_num,goods_id,goods_id_s;
    /**
     * Either summed from price times quantity or taken from the market_price extra, depending on
     * is_package and index_type.
     */
    private float total_price;
    /**
     * index_week is the position of the selected day tab, used to pick year and date when building
     * time; index_s is the specification position read when index_type is 2 or 3.
     */
    private int index_type,index_week,index_s; //产品选择的规格类型
    private int is_package;//是否是套餐
    /**
     * Days offered as popup tabs; null until the week-date response arrives.
     */
    WeekDateModel weekDateModel;
    private TimeListAdapter timeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_down);
        HousekeeperApplication.getInstance().addActivity(this);
        // init must run first because initData writes to tv_title, tv_total and ll_specifications,
        // and getAddress's callback writes to the address views.
        init();
        // Starts the week-date request, so the popup's tabs appear only after its response.
        popu_project();
        initData();
        getAddress();
    }

    /**
     * 初始化控件
     */
    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // Only the back, address, time and settlement views get this activity as click listener
        // here; the popup's confirm button is wired in popu_project.
        rl_back.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_address.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        btn_settlement = (Button) findViewById(R.id.btn_settlement);
        btn_settlement.setOnClickListener(this);
        ed_requirement = (EditText) findViewById(R.id.ed_requirement);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_specifications = (LinearLayout) findViewById(R.id.ll_specifications);
    }

    public void initData() {
        format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The default of -1 matches neither case of the switch below, leaving the order list empty
        // and the total at 0.
        is_package=getIntent().getIntExtra("is_package",-1);
        index_type = getIntent().getIntExtra("index_type", -1);
        index_s = getIntent().getIntExtra("index_s", -1);

        goods_id= getIntent().getStringExtra("goods_id");
        goods_name = getIntent().getStringExtra("goods_name");
        goods_num = getIntent().getStringExtra("goods_num");
        goods_id_s=getIntent().getStringExtra("goods_id_s");
        // Each index_type branch and the package branch call getData() on this model without
        // checking the model itself for null.
        specificationsModel= (SpecificationsModel) getIntent().getSerializableExtra("specificationsModel");
        //产品规格参数
        switch (is_package){
            case 0:
                // Every entry whose quantity is above zero becomes one order line and adds price
                // times quantity; e.g. entries priced 30 with quantity 2 and 50 with quantity 1
                // give 30*2 + 50*1 = 110. A non-numeric goods_num makes Integer.parseInt throw
                // NumberFormatException.
                if (index_type == 1) {//index_type为1为多规格
                    for (int i = 0; i < specificationsModel.getData().size(); i++) {
                        if(Integer.parseInt(specificationsModel.getData().get(i).getGoods_num())>0) {
                            OrderModel orderModel = new OrderModel(
                                    specificationsModel.getData().get(i).getSgp_id(),
                                    specificationsModel.getData().get(i).getGoods_num(),
                                    ""+specificationsModel.getData().get(i).getPrice(),
                                    specificationsModel.getData().get(i).getKey_name(),
                                    ""+specificationsModel.getData().get(i).getMc_rebate(),
                                    ""+specificationsModel.getData().get(i).getMc_packrebate(),
                                    ""+specificationsModel.getData().get(i).getPackage_price(),
                                    specificationsModel.getData().get(i).getGoods_name()
                            );
                            list_oeder.add(orderModel);
                            total_price += specificationsModel.getData().get(i).getPrice() * Integer.parseInt(specificationsModel.getData().get(i).getGoods_num());
                            specifications_all.add(specificationsModel.getData().get(i).getKey_name()+"  *"+specificationsModel.getData().get(i).getGoods_num());
                        }
                    }
                }else if(index_type == 2){
                    // Exactly one unit of entry index_s is ordered, so the total is simply its
                    // price.
                    OrderModel orderModel = new OrderModel(
                            specificationsModel.getData().get(index_s).getSgp_id(),
                            "1",
                            ""+specificationsModel.getData().get(index_s).getPrice(),
                            specificationsModel.getData().get(index_s).getKey_name(),
                            ""+specificationsModel.getData().get(index_s).getMc_rebate(),
                            ""+specificationsModel.getData().get(index_s).getMc_packrebate(),
                            ""+specificationsModel.getData().get(index_s).getPackage_price(),
                            specificationsModel.getData().get(index_s).getGoods_name()
                    );
                    list_oeder.add(orderModel);
                    total_price=specificationsModel.getData().get(index_s).getPrice();
                    specifications_all.add(specificationsModel.getData().get(index_s).getKey_name()+"  *1");
                }else if(index_type == 3){
                    // The order line keeps goods_num as received, but the total and display line
                    // are set only when goods_num has text; otherwise the total stays 0.
                    OrderModel orderModel = new OrderModel(
                            specificationsModel.getData().get(index_s).getSgp_id(),
                            goods_num,
                            ""+specificationsModel.getData().get(index_s).getPrice(),
                            specificationsModel.getData().get(index_s).getKey_name(),
                            ""+specificationsModel.getData().get(index_s).getMc_rebate(),
                            ""+specificationsModel.getData().get(index_s).getMc_packrebate(),
                            ""+specificationsModel.getData().get(index_s).getPackage_price(),
                            specificationsModel.getData().get(index_s).getGoods_name()
                    );
                    list_oeder.add(orderModel);
                    if(goods_num!=null&&!goods_num.equals("")){
                        total_price=specificationsModel.getData().get(index_s).getPrice()*Integer.parseInt(goods_num);
                        specifications_all.add(specificationsModel.getData().get(index_s).getKey_name() + "  *" + goods_num);
                    }
                }
                break;
            case 1:
                // Lists every entry with quantity above zero, but the total is the market_price
                // extra (0 if absent) rather than a sum of item prices.
                if (specificationsModel.getData() != null) {
                    for (int i = 0; i < specificationsModel.getData().size(); i++) {
                        if(Integer.parseInt(specificationsModel.getData().get(i).getGoods_num())>0) {
                            OrderModel orderModel = new OrderModel(
                                    specificationsModel.getData().get(i).getSgp_id(),
                                    specificationsModel.getData().get(i).getGoods_num(),
                                    ""+specificationsModel.getData().get(i).getPrice(),
                                    specificationsModel.getData().get(i).getKey_name(),
                                    ""+specificationsModel.getData().get(i).getMc_rebate(),
                                    ""+specificationsModel.getData().get(i).getMc_packrebate(),
                                    ""+specificationsModel.getData().get(i).getPackage_price(),
                                    specificationsModel.getData().get(i).getGoods_name()
                            );
                            list_oeder.add(orderModel);
                            total_price= getIntent().getFloatExtra("market_price", 0);
                            specifications_all.add(specificationsModel.getData().get(i).getKey_name() + "  *" + specificationsModel.getData().get(i).getGoods_num());
                        }
                    }
                }
                break;
        }
        tv_title.setText(goods_name);
        // A float joined to text prints with a decimal, e.g. 110.0元.
        tv_total.setText(total_price+"元");
        for(int i=0;i<specifications_all.size();i++) {
            tv_specifications = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins on LinearLayout.LayoutParams are in pixels, so each line gets 10px above and
            // below.
            lp.bottomMargin=10;
            lp.topMargin=10;
            tv_specifications.setLayoutParams(lp);
            tv_specifications.setText(specifications_all.get(i));
            tv_specifications.setTextColor(getResources().getColor(R.color.text_black));
            ll_specifications.addView(tv_specifications);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_address://选择地址
                Intent it = new Intent(this, AddressActivity.class);
                // Passes index_sta = 1; AddressActivity's result code 1 brings the chosen address
                // back to onActivityResult.
                it.putExtra("index_sta", 1);
                startActivityForResult(it, 0);
                break;
            case R.id.rl_time://选择时间
                // Shows the popup at the bottom of the screen and dims the window behind it; any
                // dismissal undoes the dim through poponDismissListener.
                popuPhoneW.showAtLocation(rl_time, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
                break;
            case R.id.btn_settlement://结算
                // Address is checked before time, so with both missing only the address prompt is
                // shown.
                if (address_id == null || address_id.equals("")) {
                    ToastUtil.show(this, "请选择地址");
                    return;
                }else if(time==null||time.equals("")){
                    ToastUtil.show(this, "请选择服务时间");
                    return;
                }
                orderDown();
                break;
            case R.id.btn_enter://选择服务时间
                // Dismissing triggers poponDismissListener; the label changes only when a slot was
                // tapped, so closing without a choice keeps the old text.
                popuPhoneW.dismiss();
                if (time != null && !time.equals("")) {
                    tv_time.setText(time);
                    tv_time.setTextColor(getResources().getColor(R.color.text_black));
                }
                break;
        }
    }


    //获取选择的地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code only, not the request code: 1 fills the address views and
        // address_id from the extras, and 2 from either launched screen closes this one.
        switch (resultCode) {
            case 1:
                ll_address.setVisibility(View.VISIBLE);
                // City, county and street are joined with no separator.
                String address = data.getStringExtra("city") + data.getStringExtra("couny") + data.getStringExtra("address");
                tv_add_address.setVisibility(View.GONE);
                tv_address.setText(address);
                tv_name.setText(data.getStringExtra("consignee"));
                tv_phone.setText(data.getStringExtra("mobile"));
                address_id = data.getStringExtra("address_id");
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选择服务时间该显示
     */
    private void popu_project() {
        popview = LayoutInflater.from(this).inflate(R.layout.popu_time, null);
        btn_enter = (Button) popview.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(this);
        tabLayout = (TabLayout) popview.findViewById(R.id.tablayout);
        time_list = (RecyclerView) popview.findViewById(R.id.time_list);
        // The request is asynchronous, so the listener below is registered before any tab exists.
        // When the response adds the first tab, TabLayout selects it, which fires onTabSelected
        // and loads that day's slots.
        getTime();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears a slot chosen on another day so a stale time cannot be submitted against
                // the new day's list.
                time = "";
                index_week=tab.getPosition();
                // weekDateModel is set here because tabs are added only after it arrives.
                getServiceTime(weekDateModel.getData().get(tab.getPosition()).getDate());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Popup spans the full width and is as tall as its content.
        popuPhoneW = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popuPhoneW.setAnimationStyle(R.style.timepopwindow_anim_style);
        popuPhoneW.setFocusable(true);
        popuPhoneW.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popuPhoneW.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable plus outside-touchable plus a non-null background lets a touch outside the
        // popup or the back key dismiss it.
        popuPhoneW.setOutsideTouchable(true);
        popuPhoneW.setBackgroundDrawable(new BitmapDrawable());
        popuPhoneW.setOnDismissListener(new poponDismissListener());
    }

    @Override
    public void onItemClick(View view) {
        // 仅当该时段有空闲人员且未被预约时才记录并标出所选时间
        if (serviceTimeModel.getData().get(time_list.getChildAdapterPosition(view)).getStaff().equals("0") && serviceTimeModel.getData().get(time_list.getChildAdapterPosition(view)).getReservation_time().equals("0")) {
            // Builds "year/date time_id", which orderDown later parses with format; if the pieces
            // do not form "yyyy/MM/dd HH:mm", the parse fails and reservation_time is sent empty.
            time = weekDateModel.getData().get(index_week).getYear()+"/"+weekDateModel.getData().get(index_week).getDate() + " " + serviceTimeModel.getData().get(time_list.getChildAdapterPosition(view)).getTime_id();
            // Tells the adapter which position to mark as chosen.
            timeListAdapter.select(time_list.getChildAdapterPosition(view));
        }
    }

    /**
     * Empty interface methods; slot taps are handled only by onItemClick.
     */
    @Override
    public void onItemAction(View view, int position) {

    }

    @Override
    public void onItemCancel(View view, int position) {

    }


    //当弹出框dismiss时，窗口恢复正常
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Runs for every dismissal route, whether the confirm button, an outside touch or back, so
         * the dim is undone each time.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    }




    /**
     * 背景变暗
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 0.5 darkens it while the popup shows,
        // and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0 full transparent -- 1.0 full opaque
        // FLAG_DIM_BEHIND is added for any value other than exactly 1 and cleared only for 1.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 重点这个语句去掉背景就不会变暗
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once written back to the window.
        getWindow().setAttributes(lp);
    }


    public void orderDown() {
        // Stays empty if parsing fails, so the request still goes out, with an empty
        // reservation_time.
        String time_s = "";
        try {
            Date date_time=format.parse(time);
            // getTime() returns milliseconds; the first 10 digits of a 13-digit millisecond value
            // are whole seconds, e.g. 1234567890123 becomes "1234567890".
            time_s= (""+date_time.getTime()).substring(0,10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Gson turns the list into a JSON array string posted as order_goods.
        final String sting = gson.toJson(list_oeder);
        Logger.i("ddddddddddddddddddddd", sting);
        // Tagging with this activity lets OkGo cancel the request by that tag.
        OkGo.<String>post("https://housekeeper.example/appc/cart/orderDown")
                .tag(this)
                .params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.getInstance().token)
                .params("goods_id", goods_id)
                .params("goods_name", goods_name)
                .params("address_id", address_id)
                .params("total_price", total_price)
                .params("order_goods", sting)
                .params("reservation_time", time_s)
                .params("user_note", ed_requirement.getText().toString())
                .params("is_package", is_package)
                .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.body());
                        String code = json.getString("code");
                        json.getString("msg");
                        // "1001" is the success code both raw-string callbacks here check; any
                        // other code shows the server's msg as a toast.
                        if (code.equals("1001")) {
                            JSONObject jsonObject=json.getJSONObject("data");
                            String order_is=jsonObject.getString("order_id");
                            String order_sn=jsonObject.getString("order_sn");
                            Intent intent = new Intent(OrderDownActivity.this, PaymentActivity.class);
                            intent.putExtra("order_id", order_is);
                            intent.putExtra("goods_name", goods_name);
                            intent.putExtra("total_price", total_price+"");
                            intent.putExtra("order_sn",order_sn);
                            // The list is cast to Serializable so it can travel as an extra;
                            // ArrayList implements Serializable.
                            intent.putExtra("specifications_all", (Serializable) specifications_all);

                            // Launched with request code 2; if it returns result code 2,
                            // onActivityResult closes this screen as well.
                            startActivityForResult(intent, 2);
                        } else {
                            ToastUtil.show(OrderDownActivity.this, json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
    }

    /**
     * 获取默认地址
     */
    public void getAddress() {
        // Loads the default address. On code 1001 it fills the views and address_id, so settlement
        // can proceed without opening AddressActivity; any other code shows the add-address prompt
        // instead.
        OkGo.<String>post("https://housekeeper.example/appc/user/getAddress")
                .tag(this)
                .params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.getInstance().token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body());
                            String code = json.getString("code");
                            json.getString("msg");
                            if (code.equals("1001")) {
                                JSONObject data = json.getJSONObject("data");
                                String province = data.getString("city");
                                String city = data.getString("district");
                                String directAdress = data.getString("address");
                                tv_add_address.setVisibility(View.GONE);
                                ll_address.setVisibility(View.VISIBLE);
                                tv_name.setText(data.getString("consignee"));
                                tv_phone.setText(data.getString("mobile"));
                                tv_address.setText(province + city + directAdress);
                                // The final text joins province, city, district and street with no
                                // separator.
                                tv_address.setText(data.getString("province") + data.getString("city") + data.getString("district") + data.getString("address"));
                                address_id = data.getString("address_id");
                            } else {
                                tv_add_address.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void getTime() {
        // Each returned day becomes one tab, labelled with the week name over the date.
        OkGo.<WeekDateModel>post("https://housekeeper.example/appc/cart/weekDate")
                .tag(this)
                .params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.getInstance().token)
                .execute(new JsonCallback<WeekDateModel>() {
                    @Override
                    public void onSuccess(Response<WeekDateModel> response) {
                        super.onSuccess(response);
                        weekDateModel = response.body();
                        // getTime is called once, from popu_project, so each day's tab is added a
                        // single time.
                        for(int i=0;i<weekDateModel.getData().size();i++){
                            tabLayout.addTab(tabLayout.newTab().setText(weekDateModel.getData().get(i).getWeek()+"\n"+weekDateModel.getData().get(i).getDate()));
                        }
                    }
                });
    }

    public void getServiceTime(String current_time) {
        // Posts the selected day plus city and goods_id_s. Each response replaces serviceTimeModel
        // and installs a new 4-column grid and adapter, so any earlier highlighted slot
        // disappears.
        OkGo.<ServiceTimeModel>post("https://housekeeper.example/appc/cart/reservation")
                .tag(this)
                .params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.getInstance().token)
                .params("city", HousekeeperApplication.getInstance().cityID)
                .params("goods_id", goods_id_s)
                .params("current_time", current_time)
                .execute(new JsonCallback<ServiceTimeModel>() {
                    @Override
                    public void onSuccess(Response<ServiceTimeModel> response) {
                        super.onSuccess(response);
                        serviceTimeModel = response.body();
                        manager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
                        time_list.setLayoutManager(manager);
                        // Passes this activity, which implements OnItemClickListener, as the
                        // adapter's third argument.
                        timeListAdapter = new TimeListAdapter(serviceTimeModel.getData(), getApplicationContext(), OrderDownActivity.this);
                        time_list.setAdapter(timeListAdapter);
                    }
                });
    }


}
