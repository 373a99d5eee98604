/*
 * Shows one service package: onCreate binds the views, reads the goods id and starting tab from
 * the intent, sets up pull-to-refresh, builds two tabs, prepares the spec-choice popup and
 * requests the package's specifications. The details request fills the banner, title and price,
 * and a list of detail strings. The comments request pages evaluations into the same RecyclerView,
 * so the tab listener, the refresh callbacks and both request callbacks share index_state and
 * page, and each response only changes the list if its tab is still the active one. The booking
 * button opens OrderDownActivity when a token exists and the login screen otherwise; the popup
 * button first checks the chosen spec according to index_type.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.calrotra.R;
import com.calrotra.adapter.ComboDetailAdapter;
import com.calrotra.adapter.ComboDetailEvaluate;
import com.calrotra.adapter.OnItemClickListener;
import com.calrotra.adapter.ServiceProjectAdapter;
import com.calrotra.adapter.TagSpecificationsAdapter;
import com.calrotra.adapter.onComboEvaluateListener;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.ComboDetailsModel;
import com.calrotra.bean.ComboEvaluateModel;
import com.calrotra.bean.SpecificationsModel;
import com.calrotra.cycleviewpager.ADInfo;
import com.calrotra.cycleviewpager.CycleViewPager;
import com.calrotra.cycleviewpager.ViewFactory;
import com.calrotra.tagtextview.FlowTagLayout;
import com.calrotra.tagtextview.OnTagSelectListener;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.calrotra.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐详情
 */
public class ComboDetailActivity extends BaseFragmentActivity implements View.OnClickListener,OnItemClickListener,onComboEvaluateListener {
    /**
     * rl_acreage, ed_acreage, flowtag_layout, line_01 and btn_bespoke_popu live inside the popup
     * view inflated by popu_project, not in the activity layout, so they are null until that
     * method runs.
     */
    private RelativeLayout rl_back,rl_phone,rl_acreage;
    private TabLayout tabLayout;
    private XRefreshView xRefreshView;
    /**
     * server_list is shared by both tabs: it holds a ComboDetailAdapter on the detail tab and a
     * ComboDetailEvaluate on the comment tab, and the adapter is swapped whenever the tab or the
     * loaded page changes.
     */
    private RecyclerView server_list,choiceService_list;
    private RelativeLayout rl_null;//数据为空的布局
    private Button btn_bespoke,btn_bespoke_popu;
    ComboDetailAdapter comboDetailAdapter;
    ComboDetailEvaluate comboDetailEvaluate;
    private TextView tv_title,tv_name,tv_subtitle,tv_price;
    /**
     * Banner image views built by initialize, with one extra copy at each end so the cycling pager
     * can wrap around.
     */
    private List<ImageView> views =new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    /**
     * Raw banner entries filled by getDetails, one per image URL, and copied into infos by
     * initialize.
     */
    private List<ADInfo> list_imgUrl=new ArrayList<>();
    private CycleViewPager cycleViewPager;
    List<String> list_details=new ArrayList<>();//套餐详情
    List<ComboEvaluateModel> list_evalua=new ArrayList<>();//评论
    ServiceProjectAdapter serviceProjectAdapter;//服务项目适配器
    List<SpecificationsModel.Data> list_project=new ArrayList<>();//服务项目
    List<String> list_tag=new ArrayList<>();//标签集合
    private PopupWindow popuPhoneW;
    private View popview;
    private FlowTagLayout flowtag_layout;
    private TagSpecificationsAdapter<String> tagadapter;
    private EditText ed_acreage;
    private View line_01;
    /**
     * Index into specificationsModel.getData() of the chosen spec; -1 means nothing is chosen,
     * which the popup button treats as invalid for types 2 and 3.
     */
    private int index_s = -1;
    /**
     * Selects which validation the popup button runs: 1 needs some spec with a positive goods_num,
     * 2 needs a chosen spec, and 3 needs a chosen spec plus an area no smaller than its minimum.
     */
    private int index_type;//服务类型
    /**
     * Comma-joined goods ids of all specs, built by getSpecifications and passed to the order
     * screen from the main booking button.
     */
    String goods_id_s ="";
    /**
     * Stays null until the getSpecifications response arrives; the popup button and initFlow read
     * it without a null check, so they must only run after that.
     */
    SpecificationsModel specificationsModel;//服务项目
    String goods_id;
    String goods_name;
    float market_price;
    Gson gson=new Gson();
    private int index_state=0;//标识 0 详情 1 评论
    /**
     * Current comment page, starting at 1; it is reset on every tab change and on pull-down
     * refresh, and raised by one on load-more.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_detail);
        // The order matters: init binds the views and initData reads goods_id before initTabLayout
        // fires getDetails, and popu_project creates ed_acreage, which the main booking button
        // reads.
        init();
        initData();
        setXRfreshView();
        initTabLayout();
        popu_project();
        getSpecifications();
    }

    public void init(){
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        xRefreshView=(XRefreshView)findViewById(R.id.xrefreshview);
        server_list=(RecyclerView)findViewById(R.id.server_list);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        btn_bespoke = (Button) findViewById(R.id.btn_bespoke);
        btn_bespoke.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        tv_price = (TextView) findViewById(R.id.tv_price);
        rl_null=(RelativeLayout)findViewById(R.id.rl_null);
    }
    public void initData(){
        // goods_id is sent by every request; index_state picks the tab to open, 0 for details and
        // 1 for comments, defaulting to 0.
        goods_id=getIntent().getStringExtra("goods_id");
        index_state=getIntent().getIntExtra("index_state",0);

    }
    public void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("服务详情"));
        tabLayout.addTab(tabLayout.newTab().setText("用户评论"));

        // 下划线的宽度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                OrderActivity.setIndicator(tabLayout, 20, 20);
            }
        });
        // The tab is selected before the listener is attached, so this selection loads no data;
        // the switch below loads it directly instead. The comment tab also fetches details so the
        // banner, title and price are filled either way.
        tabLayout.getTabAt(index_state).select();
        switch (index_state){
            case 0:
                getDetails();
                break;
            case 1:
                getDetails();
                getEvaluate(page);
                break;
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Updating index_state first makes late callbacks from the other tab drop their
                // data, because getDetails and getEvaluate check it before touching server_list.
                index_state=tab.getPosition();
                page=1;
                switch (tab.getPosition()) {
                    case 0:
                        rl_null.setVisibility(View.GONE);
                        server_list.setVisibility(View.VISIBLE);
                        // Rebuilds the detail adapter from list_details, which getDetails has
                        // already filled, so switching back needs no new request.
                        comboDetailAdapter =new ComboDetailAdapter(list_details,ComboDetailActivity.this);

                        server_list.setLayoutManager(new MyLinearLayoutManager(ComboDetailActivity.this));
                        server_list.setHasFixedSize(true);
                        server_list.setAdapter(comboDetailAdapter);
                        break;
                    case 1:
                        // page was just reset to 1, so getEvaluate clears the old comments and
                        // installs a fresh adapter.
                        getEvaluate(page);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_phone:
                //连接电话
                getphone();
                break;
            case R.id.btn_bespoke:
                if (HousekeeperApplication.getInstance().isToken()) {
                    Intent it_o = new Intent(this, OrderDownActivity.class);
                    it_o.putExtra("index_type", index_type);
                    it_o.putExtra("goods_id", goods_id);
                    it_o.putExtra("goods_name", goods_name);
                    it_o.putExtra("market_price", market_price);
                    it_o.putExtra("specificationsModel", specificationsModel);
                    it_o.putExtra("goods_num", ed_acreage.getText().toString());

                    it_o.putExtra("goods_id_s", goods_id_s);
                    it_o.putExtra("index_s", index_s);
                    it_o.putExtra("is_package", 1);
                    startActivity(it_o);
                }else{
                    Intent intent = new Intent(this, LoginUserActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.btn_bespoke_popu:
                boolean f_num = false;
                switch (index_type){
                    case 1:
                        for (int i=0;i<specificationsModel.getData().size();i++){
                            if (Integer.parseInt(specificationsModel.getData().get(i).getGoods_num())>0){
                                f_num = true;
                            }
                        }
                        if (!f_num){
                            f_num = false;
                            ToastUtil.show(ComboDetailActivity.this,"请选择服务项目");
                        }
                        break;
                    case 2:
                        if (index_s == -1){
                            f_num = false;
                            ToastUtil.show(ComboDetailActivity.this,"请选择服务项目");
                        }else {
                            f_num = true;
                        }
                        break;
                    case 3:
                        if (index_s == -1 || ed_acreage.getText().toString().equals("") || ed_acreage.getText().toString() == null){
                            f_num = false;
                            ToastUtil.show(ComboDetailActivity.this,"请选择服务项目并填写面积");
                        }else if (Integer.parseInt(ed_acreage.getText().toString())<specificationsModel.getData().get(index_s).getMin_area()){
                            //小于最小面积值
                            f_num = false;
                            ToastUtil.show(ComboDetailActivity.this,"不能小于最小服务面积");
                        }else {
                            f_num = true;
                        }
                        break;

                }
                if (f_num){
                    popuPhoneW.dismiss();
                    //活动跳转
                    Intent it_o = new Intent(ComboDetailActivity.this,  OrderDownActivity.class);
                    it_o.putExtra("index_type", index_type);
                    it_o.putExtra("goods_id", goods_id);
                    it_o.putExtra("goods_name", goods_name);
                    it_o.putExtra("specificationsModel",specificationsModel);
                    it_o.putExtra("goods_num",ed_acreage.getText().toString());

                    it_o.putExtra("index_s", index_s);
                    it_o.putExtra("is_package", 1);//是否为套餐服务
                    startActivity(it_o);
                }

                break;
        }
    }
    /**
     * XRefreshView的基础配置，方便统一设置
     */
    private void configXRfreshView(XRefreshView xRefreshView, XRefreshView.SimpleXRefreshListener listener) {
        // The refresh header stays visible for 1000 ms after finishing; with auto load off,
        // load-more only runs when the user pulls up at the bottom.
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setXRefreshViewListener(listener);
    }
    public void setXRfreshView(){
        configXRfreshView(xRefreshView,new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                // After a 500 ms delay only the comment tab reloads, from page 1; on the detail
                // tab the pull just ends. stopRefresh runs right after the asynchronous request is
                // sent, so the spinner stops before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (index_state){
                            case 1:
                                page=1;
                                getEvaluate(page);
                                break;
                        }
                        xRefreshView.stopRefresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // On the comment tab the page number is raised before the request; getEvaluate
                // with page 2 or higher appends to list_evalua instead of clearing it. The spinner
                // stops 1000 ms after the pull, not when the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (index_state){
                            case 1:
                                page=page+1;
                                getEvaluate(page);
                                break;
                        }
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);
            }
        });
    }
    /**
     * Fills the popup's tag row from list_tag and keeps index_s and the area field in step with
     * the chosen tag; specificationsModel must already be loaded.
     */
    public void initFlow() {
        tagadapter = new TagSpecificationsAdapter<>(this);
        // 单选模式
        flowtag_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        flowtag_layout.setAdapter(tagadapter);
        flowtag_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // In single-check mode the selected list holds one index, so the joined text
                    // is that one tag label.
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        sb.append(parent.getAdapter().getItem(i));
                    }
                    // Finds the spec whose key_name equals the label; if several match, the last
                    // one wins, and if none matches index_s keeps its old value.
                    for (int i=0;i<specificationsModel.getData().size();i++){
                        if (specificationsModel.getData().get(i).getKey_name().equals(sb.toString())){
                            index_s=i;
                        }
                    }
                    // Prefills the area with the spec's minimum, so for a spec whose min_area is
                    // 30 the field shows "30", which also passes the type 3 check.
                    ed_acreage.setText(""+specificationsModel.getData().get(index_s).getMin_area());
                } else {
                    // Deselecting the tag clears the choice, so the popup button will show the
                    // "please choose a service" toast.
                    index_s=-1;
                    ed_acreage.setText("");
                }
            }
        });
        initDataTag();
        flowtag_layout.setDefaultSelection(0);
        // index_s is set directly to match the default selection made on the line above.
        index_s=0;
        // The size check avoids reading item 0 of an empty spec list, though index_s is still set
        // to 0.
        if (specificationsModel.getData().size()>0){
            ed_acreage.setText(""+specificationsModel.getData().get(0).getMin_area());
        }

    }
    private void initDataTag() {
        tagadapter.onlyAddAll(list_tag);
    }
    private void initialize() {
        if (cycleViewPager == null) {
            cycleViewPager = (CycleViewPager) getFragmentManager()
                    .findFragmentById(R.id.server_banner);
        }
        // Copies the entries so the pager gets its own list; only URL and content are carried
        // over.
        for (int i = 0; i < list_imgUrl.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(list_imgUrl.get(i).getUrl());
            info.setContent(list_imgUrl.get(i).getContent());
            infos.add(info);
        }
        // 将最后一个ImageView添加进来
        if (infos.size()>0){
            // Views are ordered last, all, first: for images A, B, C the list is C, A, B, C, A,
            // which lets the pager jump from either end copy to the real image and look seamless.
            views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
        }
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        if (infos.size()>0){
            views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
        }
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
        //设置图片指示器位置
        cycleViewPager.setIndicatorCenter();
    }
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                // In cycle mode the views list starts with an extra copy of the last image, so the
                // reported position is shifted back by one to index infos.
                position = position - 1;
            }
        }
    };

    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Configured right before initialize builds the banner image views.
        ImageLoader.getInstance().init(config);
    }
    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onItemAction(View view, int position) {

    }

    @Override
    public void onItemCancel(View view, int position) {

    }

    @Override
    public void onItemClick(int position, int positions) {
        Intent intent = new Intent(this, BigPictureActivity.class);
        intent.putExtra("images", (ArrayList) (list_evalua.get(position).getImg()));
        intent.putExtra("position", positions);
        int[] location = new int[2];
        // Fills location with the list's x and y on screen.
        server_list.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", server_list.getWidth());
        intent.putExtra("height", server_list.getHeight());
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_big1, R.anim.zoom_big);
    }

    /**
     * * 服务项目弹窗
     */
    private void popu_project() {
        popview = LayoutInflater.from(this).inflate(R.layout.popu_project, null);
        flowtag_layout = (FlowTagLayout) popview.findViewById(R.id.flowtag_layout);
        line_01 = popview.findViewById(R.id.line_01);
        btn_bespoke_popu = (Button) popview.findViewById(R.id.btn_bespoke_popu);
        btn_bespoke_popu.setOnClickListener(this);
        rl_acreage = (RelativeLayout)popview.findViewById(R.id.rl_acreage);
        ed_acreage = (EditText)popview.findViewById(R.id.ed_acreage);
        choiceService_list=(RecyclerView)popview.findViewById(R.id.choiceService_list);
        // 创建一个PopuWidow对象
        popuPhoneW = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚集
        popuPhoneW.setFocusable(true);
        popuPhoneW.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // PopupWindow keeps one soft input mode, so this call replaces the one set just above and
        // the popup resizes for the keyboard.
        popuPhoneW.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置允许在外点击消失
        popuPhoneW.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable, a tap outside the
        // popup dismisses it.
        popuPhoneW.setBackgroundDrawable(new BitmapDrawable());
        popuPhoneW.setOnDismissListener(new poponDismissListener());
    }
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes any dimming when the popup closes, whichever way it was dismissed.
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Only an exact 1 clears the dim flag; any other value, such as 0.5f, adds FLAG_DIM_BEHIND
        // so the alpha takes effect.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }


    /**
     * 套餐详情
     */
    public void getDetails(){
        // The same endpoint serves details and comments; type "1" asks for details, while
        // getEvaluate sends "2".
        PostRequest<ComboDetailsModel> request= OkGo.<ComboDetailsModel>post("https://api.housekeeper.example/appc/goods/serverInfo")
                .tag(this)
                .params("goods_id",goods_id)
                .params("type","1");
        request.execute(new JsonCallback<ComboDetailsModel>(ComboDetailsModel.class) {
            @Override
            public void onSuccess(Response<ComboDetailsModel> response) {
                super.onSuccess(response);
                ComboDetailsModel comboDetailsModel=response.body();
               // Nothing on screen changes unless the code field matches this value; any other
               // code leaves the header empty.
               if (comboDetailsModel.getCode().equals("1001")){
                   // Each image URL becomes an ADInfo whose id is its position as text, "0", "1"
                   // and so on.
                   for (int i=0;i<comboDetailsModel.getData().getImage_url().size();i++){
                       ADInfo adInfo=new ADInfo();
                       adInfo.setId(""+i);
                       adInfo.setUrl(comboDetailsModel.getData().getImage_url().get(i));
                       adInfo.setContent("");
                       adInfo.setType("");
                       list_imgUrl.add(adInfo);
                   }
                   ComboDetailActivity.this.configImageLoader();
                   initialize();
                   // goods_name and market_price are kept for the intents the booking buttons send
                   // to OrderDownActivity.
                   goods_name=comboDetailsModel.getData().getGoods_name();
                   market_price=comboDetailsModel.getData().getMarket_price();
                   tv_title.setText(comboDetailsModel.getData().getGoods_name());
                   tv_name.setText(comboDetailsModel.getData().getGoods_name());
                   tv_subtitle.setText(comboDetailsModel.getData().getGoods_remark());
                   tv_price.setText(comboDetailsModel.getData().getMarket_price()+"元");
                   // list_details is filled even on the comment tab, so a later switch to the
                   // detail tab can show it at once.
                   list_details.addAll(comboDetailsModel.getData().getGoods_content());
                   // The adapter is only installed while the detail tab is active, so a slow reply
                   // does not replace the comment list.
                   if (index_state==0){
                       rl_null.setVisibility(View.GONE);
                       server_list.setVisibility(View.VISIBLE);
                       RecyclerView.LayoutManager layoutManager = new MyLinearLayoutManager(ComboDetailActivity.this, LinearLayoutManager.VERTICAL, false);
                       comboDetailAdapter =new ComboDetailAdapter(list_details,ComboDetailActivity.this);
                       server_list.setLayoutManager(new MyLinearLayoutManager(ComboDetailActivity.this));
                       server_list.setHasFixedSize(true);
                       server_list.setAdapter(comboDetailAdapter);
                   }

               }
            }
        });

    }
    private void getphone() {
        PostRequest<String> post = OkGo.<String>post("https://api.housekeeper.example/appc/goods/getPhone").tag(this);
        post.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // The dialer only opens when the code matches and data.phone is present; a
                    // missing field throws JSONException, which is printed and ignored.
                    String code= json.getString("code");
                    if (code.equals("1001")){
                        // ACTION_DIAL only fills in the number in the dialer, so the user still
                        // has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        JSONObject json_data = json.getJSONObject("data");
                        Uri data = Uri.parse("tel:" + json_data.getString("phone"));
                        intent.setData(data);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取服务规格
     */
    public void getSpecifications(){
        PostRequest<SpecificationsModel> request= OkGo.<SpecificationsModel>post("https://api.housekeeper.example/appc/goods/serverReservations")
                .tag(this)
                .params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.getInstance().token)
                .params("goods_id",goods_id);
        request.execute(new JsonCallback<SpecificationsModel>(SpecificationsModel.class) {

            @Override
            public void onSuccess(Response<SpecificationsModel> response) {
                super.onSuccess(response);
                 specificationsModel =response.body();
                // Joins every spec's goods id with commas and no trailing comma: for ids 5, 7 and
                // 9 the result is "5,7,9".
                for (int i=0;i<specificationsModel.getData().size();i++){

                 if (i<specificationsModel.getData().size()-1){
                     goods_id_s= goods_id_s+specificationsModel.getData().get(i).getGoods_id()+",";
                 }else {
                     goods_id_s= goods_id_s+specificationsModel.getData().get(i).getGoods_id();
                 }
                }
            }
        });
    }
    /**
     * 评论
     */
    public void getEvaluate(int page){
        // The first page starts from an empty list; later pages append to what is already loaded.
        if (page==1){
            list_evalua.clear();
        }
        PostRequest<String> request= OkGo.<String>post("https://api.housekeeper.example/appc/goods/serverInfo")
                .tag(this)
                .params("goods_id",goods_id)
                .params("type","2")
                .params("page",page);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    String code= json.getString("code");
                    // 已切回详情tab时丢弃迟到的评论
                    if (code.equals("1001") && index_state==1){
                        JSONObject jsonObject_data=json.getJSONObject("data");
                        // The comments sit in a nested array, data.data, and each one is mapped to
                        // ComboEvaluateModel through Gson.
                        JSONArray jsonArray=jsonObject_data.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            ComboEvaluateModel comboEvaluateModel=gson.fromJson(jsonObject1.toString(),ComboEvaluateModel.class);
                            list_evalua.add(comboEvaluateModel);
                        }
                        // list_evalua holds every loaded page, so the empty layout only shows when
                        // even the first page returned nothing.
                        if (list_evalua.size()>0){
                            rl_null.setVisibility(View.GONE);
                            server_list.setVisibility(View.VISIBLE);
                            // 加载更多时刷新原列表, 不回到顶部
                            if (page>1){
                                // Later pages only notify the adapter made for page 1, so the list
                                // keeps its scroll position.
                                comboDetailEvaluate.notifyDataSetChanged();
                            }else {
                                RecyclerView.LayoutManager layoutManager = new MyLinearLayoutManager(ComboDetailActivity.this, LinearLayoutManager.VERTICAL, false);
                                // The activity is both context and click listener, so tapping a
                                // comment image calls onItemClick(int, int).
                                comboDetailEvaluate =new ComboDetailEvaluate(list_evalua,ComboDetailActivity.this,ComboDetailActivity.this);
                                server_list.setAdapter(comboDetailEvaluate);
                                server_list.setLayoutManager(layoutManager);
                            }
                        }else {
                            rl_null.setVisibility(View.VISIBLE);
                            server_list.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
