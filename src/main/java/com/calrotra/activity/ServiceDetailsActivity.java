/*
 * Shows one service's detail screen with a banner carousel, a header with title, subtitle and
 * price, and a two-tab list that switches between the service's content entries and paged user
 * reviews. It also has a bottom popup for choosing a specification before booking. onCreate binds
 * the views, reads goods_id and the starting tab from the Intent, sets up pull-to-refresh and the
 * tabs, inflates the popup and then requests the specifications. The tab setup starts the details
 * request and, for the reviews tab, the first review page. index_state holds the current tab and
 * decides whether refresh and review responses do anything. index_type comes from the details
 * response and picks which popup controls show and how a booking is checked. specificationsModel,
 * index_s and goods_id_s hold the specification data that is passed to OrderDownActivity.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import com.calrotra.adapter.OnItemClickListener;
import com.calrotra.adapter.ServiceDetailsAdapter;
import com.calrotra.adapter.ServiceEvaluateAdapter;
import com.calrotra.adapter.ServiceProjectAdapter;
import com.calrotra.adapter.TagSpecificationsAdapter;
import com.calrotra.adapter.onServiceEvaluateListener;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.GoodsDetailsModel;
import com.calrotra.bean.ServiceEvaluateModel;
import com.calrotra.bean.SpecificationsModel;
import com.calrotra.cycleviewpager.ADInfo;
import com.calrotra.cycleviewpager.CycleViewPager;
import com.calrotra.cycleviewpager.ViewFactory;
import com.calrotra.fragment.OrderFragment;
import com.calrotra.tagtextview.FlowTagLayout;
import com.calrotra.tagtextview.OnTagSelectListener;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.calrotra.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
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
 * 服务详情
 *
 */

public class ServiceDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener, onServiceEvaluateListener {

    //通用布局
    private XRefreshView xRefreshView;
    /**
     * One RecyclerView shared by both tabs: it holds a ServiceDetailsAdapter on tab 0 and a
     * ServiceEvaluateAdapter on tab 1, and its adapter is replaced whenever the visible tab's data
     * is rebuilt.
     */
    private RecyclerView server_list;
    /**
     * Empty placeholder shown in place of server_list when a review load leaves list_evalua empty;
     * the details tab hides it again.
     */
    private RelativeLayout rl_null;
    private Button btn_bespoke_popu;
    private RelativeLayout rl_phone;
    private Button btn_bespoke;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_subtitle;
    private TextView tv_price;

    //服务弹框布局
    private PopupWindow popuPhoneW;
    /**
     * Root of the booking popup, inflated in popu_project; every popup field below is looked up
     * inside it, so they stay null until popu_project has run.
     */
    private View popview;
    /**
     * Single-choice tag row with one tag per specification key_name; used for index_type 2, 3 and
     * 4.
     */
    private FlowTagLayout flowtag_layout;
    private RelativeLayout rl_acreage;
    /**
     * Area input for index_type 3; initFlow and the tag listener prefill it with the selected
     * spec's min_area, and its text is always forwarded as goods_num.
     */
    private EditText ed_acreage;
    /**
     * Item list backed by ServiceProjectAdapter over list_project; shown for index_type 1 and 4.
     */
    private RecyclerView choiceService_list;
    private View line_01;



    //轮播
    private CycleViewPager cycleViewPager;
    /**
     * Carousel page views; after initialize they hold a copy of the last image first, then every
     * image, then a copy of the first, so there are infos.size() + 2 entries when any image
     * exists.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Banner entries in display order, copied from list_imgUrl by initialize.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Banner URLs appended from the details response, one ADInfo per image with its list index as
     * id.
     */
    private List<ADInfo> list_imgUrl = new ArrayList<ADInfo>();

    /**
     * Content entries from the details response; the backing list for every ServiceDetailsAdapter
     * built here, so a switch back to tab 0 reuses it without a new request.
     */
    List<String> list_details = new ArrayList<String>();
    /**
     * Reviews collected across pages; getEvaluate clears it for page 1 and each later page appends
     * to it.
     */
    List<ServiceEvaluateModel> list_evalua = new ArrayList<ServiceEvaluateModel>();
    /**
     * Specification items from the reservations response; the backing list of
     * ServiceProjectAdapter.
     */
    List<SpecificationsModel.Data> list_project = new ArrayList<SpecificationsModel.Data>();
    //Tag
    List<String> list_tag = new ArrayList<>();

    ServiceDetailsAdapter serviceDetailsAdapter;
    ServiceEvaluateAdapter serviceEvaluateAdapter;
    ServiceProjectAdapter serviceProjectAdapter;

    /**
     * Index into specificationsModel.getData() of the selected tag, or -1 when no tag is selected;
     * initFlow sets it to 0 and the tag listener updates it.
     */
    private int index_s = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        // Registers this activity with the application object through addActivity before any views
        // are bound.
        HousekeeperApplication.getInstance().addActivity(ServiceDetailsActivity.this);
        init();
        initData();
        // init and initData must run first: the refresh setup and tab setup use the bound views,
        // goods_id and index_state.
        setXRfreshView();
        initTabLayout();
        // popu_project must come before getSpecifications, whose callback fills choiceService_list
        // and the tag layout that live inside the popup.
        popu_project();
        getSpecifications();
    }

    /**
     * Binds the main screen views; rl_back, rl_phone and btn_bespoke send their clicks to onClick,
     * and the popup's button is bound separately in popu_project.
     */
    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);



        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        server_list = (RecyclerView) findViewById(R.id.server_list);


        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        btn_bespoke = (Button) findViewById(R.id.btn_bespoke);
        btn_bespoke.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        tv_price = (TextView) findViewById(R.id.tv_price);
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
    }


    //商品数据
    String goods_id;
    /**
     * Service name from the details response, sent on to the order screen; null until that
     * response arrives.
     */
    String goods_name;
    /**
     * Category parsed from the details response's extend_cat_id; it stays 0 until then, and values
     * 1 to 4 select the popup layout and the booking check.
     */
    private int index_type;
    /**
     * Current tab position, 0 for details and 1 for reviews; starts from the Intent extra and is
     * updated on each tab selection.
     */
    private int index_state;
    /**
     * Reads the service id and the starting tab; a missing index_state extra defaults to 0, the
     * details tab.
     */
    public void initData() {
        goods_id = getIntent().getStringExtra("goods_id");
        index_state = getIntent().getIntExtra("index_state", 0);


    }

    private TabLayout tabLayout;
    //初始化顶部tab
    public void initTabLayout() {
        // Adds the two tabs, selects the starting one, starts the loads for it and then listens
        // for tab changes.
        tabLayout = findViewById(R.id.tablayout);

        tabLayout.addTab(tabLayout.newTab().setText("服务详情"));
        tabLayout.addTab(tabLayout.newTab().setText("用户评论"));

        // setIndicator is posted so that it runs from the message queue after this setup code, not
        // while the new tabs are still being added.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                OrderFragment.setIndicator(tabLayout, 20, 20);
            }
        });
        // index_state must be 0 or 1 here, the only tab positions. The selection happens before
        // the listener is attached, so it does not fire onTabSelected, and the switch below starts
        // the loads itself.
        tabLayout.getTabAt(index_state).select();
        // Both tabs need the details request because the banner, header and index_type come from
        // it; the reviews tab also asks for review page 1.
        switch (index_state) {
            case 0:
                getDetails();
                break;
            case 1:
                getDetails();
                getEvaluate(page);
                break;
        }

        //设置选取的监听事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //用来设置tab的点击事件
                index_state = tab.getPosition();
                // Resetting page makes a tab change always restart reviews from the first page, so
                // a later load more continues from page 2.
                page = 1;
                switch (tab.getPosition()) {
                    case 0:
                        // The details tab rebuilds its adapter from the list_details already
                        // loaded, with no new request.
                        rl_null.setVisibility(View.GONE);
                        server_list.setVisibility(View.VISIBLE);
                        serviceDetailsAdapter = new ServiceDetailsAdapter(list_details, ServiceDetailsActivity.this);
                        server_list.setLayoutManager(new MyLinearLayoutManager(ServiceDetailsActivity.this));
                        server_list.setHasFixedSize(true);
                        server_list.setAdapter(serviceDetailsAdapter);

                        break;
                    case 1:
                        // Choosing the reviews tab always requests page 1 again; getEvaluate
                        // clears list_evalua before sending it.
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
    public void onClick(View view) {
        // Handles back, the phone button, the bottom booking button and the popup's confirm
        // button.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_phone:
                getphone();
                break;
            case R.id.btn_bespoke:
                // Users without a token are sent to the login screen instead of the popup.
                if (HousekeeperApplication.getInstance().isToken()) {
                    // 规格还没返回时不弹框
                    if (specificationsModel == null) {
                        break;
                    }
                    // index_type picks the popup controls: 1 shows only the item list; 2 shows
                    // only the tags; 3 shows the tags and the area field; 4 shows the tags, the
                    // divider and the item list. Any other value leaves the visibility as it last
                    // was.
                    switch (index_type) {
                        case 1:
                            flowtag_layout.setVisibility(View.GONE);
                            rl_acreage.setVisibility(View.GONE);
                            line_01.setVisibility(View.GONE);
                            choiceService_list.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            flowtag_layout.setVisibility(View.VISIBLE);
                            rl_acreage.setVisibility(View.GONE);
                            line_01.setVisibility(View.GONE);
                            choiceService_list.setVisibility(View.GONE);
                            break;
                        case 3:
                            flowtag_layout.setVisibility(View.VISIBLE);
                            rl_acreage.setVisibility(View.VISIBLE);
                            line_01.setVisibility(View.GONE);
                            choiceService_list.setVisibility(View.GONE);
                            break;
                        case 4:
                            flowtag_layout.setVisibility(View.VISIBLE);
                            rl_acreage.setVisibility(View.GONE);
                            line_01.setVisibility(View.VISIBLE);
                            choiceService_list.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Shows the popup at the bottom of the window and dims the screen to half
                    // opacity; poponDismissListener restores it when the popup closes.
                    popuPhoneW.showAtLocation(btn_bespoke, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);
                    // Gives the item adapter the current specification data each time the popup
                    // opens.
                    serviceProjectAdapter.updateData(specificationsModel.getData());
                } else {
                    Intent intent = new Intent(this, LoginUserActivity.class);
                    startActivity(intent);
                }
                break;
            //预约点击
            case R.id.btn_bespoke_popu:
                // f_num decides whether the order screen opens; only the check for the current
                // index_type can set it to true.
                boolean f_num = false;
                switch (index_type) {
                    case 1:
                        // Type 1 passes when at least one item's goods_num parses above zero; for
                        // counts "0" and "2" the second item sets f_num.
                        for (int i = 0; i < specificationsModel.getData().size(); i++) {
                            if (Integer.parseInt(specificationsModel.getData().get(i).getGoods_num()) > 0) {
                                f_num = true;
                            }
                        }
                        if (!f_num) {
                            f_num = false;
                            ToastUtil.show(this, "请选择服务项目");
                        }
                        break;
                    case 2:
                        // Type 2 only needs a selected tag.
                        if (index_s != -1) {
                            f_num = true;
                        } else {
                            f_num = false;
                            ToastUtil.show(this, "请选择服务项目");
                        }
                        break;
                    case 3:
                        // Type 3 needs both a selected tag and a non-empty area before the minimum
                        // is checked.
                        if (index_s == -1 || ed_acreage.getText().toString().equals("") || ed_acreage.getText().toString() == null) {
                            f_num = false;
                            ToastUtil.show(this, "请选择服务项目并填写面积");
                        } else {
                            // The entered area is compared with the selected spec's min_area; with
                            // min_area 50, an entry of 40 shows the minimum-area toast and 60
                            // opens the order screen.
                            if (Integer.parseInt(ed_acreage.getText().toString()) < specificationsModel.getData().get(index_s).getMin_area()) {
                                f_num = false;
                                ToastUtil.show(this, "不能小于最小服务面积");
                            } else {
                                f_num = true;
                            }
                        }
                        break;
                }
                if (f_num) {
                    // The popup is closed before the order screen starts, which also restores the
                    // window opacity through the dismiss listener.
                    popuPhoneW.dismiss();
                    Intent it_o = new Intent(this, OrderDownActivity.class);
                    it_o.putExtra("index_type", index_type);
                    it_o.putExtra("goods_id", goods_id);
                    it_o.putExtra("goods_name", goods_name);
                    it_o.putExtra("specificationsModel", specificationsModel);
                    // goods_num always carries the area field's text, whatever the type; initFlow
                    // may already have filled it with a min_area.
                    it_o.putExtra("goods_num", ed_acreage.getText().toString());
                    it_o.putExtra("index_s", index_s);
                    // goods_id_s is the comma-joined list of all specification goods ids built in
                    // getSpecifications; is_package is always 0 from this screen.
                    it_o.putExtra("goods_id_s", goods_id_s);
                    it_o.putExtra("is_package",0);
                    startActivity(it_o);
                }

                break;
        }
    }

    /**
     * Applies the shared refresh settings: both pull-down refresh and pull-up load more are on,
     * auto load more is off so paging needs a pull-up, and the header stays pinned for 1000 ms.
     */
    private void configXRfreshView(XRefreshView xRefreshView, XRefreshView.SimpleXRefreshListener simpleXRefreshListener) {
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    //初始化refresh布局
    private int page = 1;

    /**
     * Refresh and load more only reload data on the reviews tab; on the details tab they just stop
     * the indicator after the delay.
     */
    public void setXRfreshView() {
        configXRfreshView(xRefreshView, new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean pullDown) {
                // After 500 ms page 1 is requested again; stopRefresh is called as soon as the
                // request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (index_state == 1) {
                            page = 1;
                            getEvaluate(page);
                        }
                        xRefreshView.stopRefresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // After 1000 ms the next page is requested; because page is then above 1,
                // getEvaluate appends to the existing reviews instead of clearing them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (index_state == 1) {
                            page++;
                            getEvaluate(page);
                        }
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 服务项目Tag
     */
    private TagSpecificationsAdapter<String> tagadapter;

    /**
     * Set up from the specifications callback once list_tag and specificationsModel are filled.
     * Selecting a tag maps its text back to a spec index by key_name and prefills the area field.
     */
    public void initFlow() {
        tagadapter = new TagSpecificationsAdapter<>(this);
        // 单选模式
        flowtag_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        flowtag_layout.setAdapter(tagadapter);
        flowtag_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // In single mode the selected list holds one position, so the joined text is that
                // one tag's name.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        sb.append(parent.getAdapter().getItem(i));
                    }
                    // Linear search by key_name; if two specs share a name the last one wins, and
                    // if none match index_s keeps its previous value.
                    for (int i = 0; i < specificationsModel.getData().size(); i++) {
                        if (specificationsModel.getData().get(i).getKey_name().equals(sb.toString())) {
                            index_s = i;
                        }
                    }
                    // Prefills the area with the matched spec's min_area, so type 3 starts at a
                    // value that passes the minimum check.
                    ed_acreage.setText("" + specificationsModel.getData().get(index_s).getMin_area());
                } else {
                    // Clearing the selection resets index_s to -1 and empties the area, which
                    // makes type 2 and 3 bookings show the choose-a-service toast.
                    index_s = -1;
                    ed_acreage.setText("");
                }
            }

        });
        initDataTag();
        // The first tag is selected by default and index_s is set to 0 directly, not through the
        // select listener.
        flowtag_layout.setDefaultSelection(0);
        index_s = 0;
        // The area is prefilled only when at least one specification exists.
        if (specificationsModel.getData().size() > 0) {
            ed_acreage.setText("" + specificationsModel.getData().get(0).getMin_area());
        }
    }

    /**
     * Passes the collected tag names to the tag adapter through onlyAddAll.
     */
    private void initDataTag() {
        tagadapter.onlyAddAll(list_tag);
    }

    //轮播初始化
    private void initialize() {
        // The carousel fragment is looked up once and kept for later calls.
        if (cycleViewPager == null) {
            cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.server_banner);
        }
        // Each banner URL and content is copied into a new ADInfo that is appended to infos.
        for (int i = 0; i < list_imgUrl.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(list_imgUrl.get(i).getUrl());
            info.setContent(list_imgUrl.get(i).getContent());
            infos.add(info);
        }

        // 将最后一个ImageView添加进来
        if (infos.size() > 0) {
            // With cycling on, the copy of the last image at the front and the copy of the first
            // at the end let the pager wrap; images A, B, C give views C, A, B, C, A while infos
            // stays A, B, C. With no images nothing is added.
            views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
        }
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        if (infos.size() > 0) {
            views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
        }

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        // The views hold the two wrap copies, but the infos do not; mAdCycleViewListener gets the
        // image taps.
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    // imageloader配置
    private void configImageLoader() {
        // Universal Image Loader is set up with memory and disk caching, MD5-named cache files, a
        // lowered thread priority and LIFO order, so the newest requests load first. getDetails
        // runs it before initialize builds the banner views.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * In cycle mode the tapped position counts the leading wrap copy, so subtracting 1 gives the
     * index into infos; with A, B, C, a tap on the first real A arrives as 1 and becomes 0.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
            }
        }

    };


    /**
     * These OnItemClickListener callbacks have no action on this screen.
     */
    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onItemAction(View view, int position) {

    }

    @Override
    public void onItemCancel(View view, int position) {

    }


    /**
     * Review image tap: position is the review's index in list_evalua and positions is the image's
     * index within that review. The image list, the start index and server_list's screen position
     * and size go to BigPictureActivity for its zoom-in.
     */
    @Override
    public void onItemClick(int position, int positions) {
        Intent intent = new Intent(this, BigPictureActivity.class);
        // The cast selects the Serializable overload of putExtra; the list from getImg must really
        // be an ArrayList or the cast throws.
        intent.putExtra("images", (ArrayList) list_evalua.get(position).getImg());
        intent.putExtra("position", positions);

        int[] location = new int[2];
        // getLocationOnScreen writes the x and y of server_list into the two-element array.
        server_list.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);

        intent.putExtra("width", server_list.getWidth());
        intent.putExtra("height", server_list.getHeight());

        startActivity(intent);
        // Replaces the default activity transition with the zoom animations.
        overridePendingTransition(R.anim.zoom_big1, R.anim.zoom_big);

    }

    /**
     * 服务项目
     */
    private void popu_project() {
        // The popup layout is inflated with no parent; its size comes from the PopupWindow below,
        // full width and content height.
        popview = LayoutInflater.from(this).inflate(R.layout.popu_project, null);
        flowtag_layout = popview.findViewById(R.id.flowtag_layout);
        line_01 = popview.findViewById(R.id.line_01);
        btn_bespoke_popu = (Button) popview.findViewById(R.id.btn_bespoke_popu);
        btn_bespoke_popu.setOnClickListener(this);
        rl_acreage = popview.findViewById(R.id.rl_acreage);
        ed_acreage = popview.findViewById(R.id.ed_acreage);
        choiceService_list = (RecyclerView) popview.findViewById(R.id.choiceService_list);


        // The popup is focusable so ed_acreage can take keyboard input, and the resize mode lets
        // the window adjust while the keyboard is open.
        popuPhoneW = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popuPhoneW.setFocusable(true);
        popuPhoneW.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popuPhoneW.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside taps dismiss the popup; the background drawable set next is what lets outside
        // touches and the back key reach the popup on older platforms.
        popuPhoneW.setOutsideTouchable(true);
        // 设置无边框
        popuPhoneW.setBackgroundDrawable(new BitmapDrawable());
        // 设置消失监听
        popuPhoneW.setOnDismissListener(new ServiceDetailsActivity.poponDismissListener());
    }

    /**
     * 设置popu显示时背景灰色
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // A value of exactly 1 clears the dim flag for full opacity; any other value sets the dim
        // flag along with the alpha. The popup uses 0.5 when shown and 1 when dismissed.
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
     * Runs on every dismissal, whether from booking, an outside tap or the back key, so the window
     * is never left dimmed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 获取服务详情
     */
    public void getDetails() {
        // Requests the service details with type "1". Only code "1001" with non-null data is used;
        // then the banner URLs are appended, the image loader and carousel are set up, and
        // index_type, the name, the header texts and list_details are filled.
        OkGo.<GoodsDetailsModel>post("https://housekeeper.example/appc/goods/goodsInfo")
                .tag(this)
                .params("goods_id", goods_id)
                .params("type", "1")
                .execute(new JsonCallback<GoodsDetailsModel>(GoodsDetailsModel.class) {
                    @Override
                    public void onSuccess(Response<GoodsDetailsModel> response) {
                        super.onSuccess(response);
                        GoodsDetailsModel goodsDetailsModel = response.body();
                        if (goodsDetailsModel.getCode().equals("1001") && goodsDetailsModel.getData() != null) {

                            for (int i = 0; i < goodsDetailsModel.getData().getImage_url().size(); i++) {
                                ADInfo adInfo = new ADInfo();
                                adInfo.setId("" + i);
                                adInfo.setUrl(goodsDetailsModel.getData().getImage_url().get(i));
                                adInfo.setContent("");
                                adInfo.setType("");
                                list_imgUrl.add(adInfo);
                            }

                            configImageLoader();
                            initialize();


                            // extend_cat_id must be an integer string; index_type stays 0 until
                            // this line runs, which leaves the popup controls as they last were.
                            index_type = Integer.parseInt(goodsDetailsModel.getData().getExtend_cat_id());
                            goods_name = goodsDetailsModel.getData().getGoods_name();
                            tv_title.setText(goodsDetailsModel.getData().getGoods_name());
                            tv_name.setText(goodsDetailsModel.getData().getGoods_name());
                            tv_subtitle.setText(goodsDetailsModel.getData().getGoods_remark());
                            // The price is shown with a fixed suffix after the number.
                            tv_price.setText(goodsDetailsModel.getData().getPrice() + "元起");


                            list_details.addAll(goodsDetailsModel.getData().getGoods_content());


                            // If the reviews tab is showing, list_details is only stored here, and
                            // the details adapter is built when tab 0 is selected.
                            if (index_state == 0) {
                                rl_null.setVisibility(View.GONE);
                                server_list.setVisibility(View.VISIBLE);

                                MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(ServiceDetailsActivity.this, MyLinearLayoutManager.VERTICAL, false);
                                serviceDetailsAdapter = new ServiceDetailsAdapter(list_details, ServiceDetailsActivity.this);
                                server_list.setLayoutManager(new MyLinearLayoutManager(ServiceDetailsActivity.this));
                                server_list.setHasFixedSize(true);
                                server_list.setAdapter(serviceDetailsAdapter);
                            }

                        }
                    }
                });
    }

    //拨打电话
    private void getphone() {
        // Asks for the service phone number and, on code "1001", opens the dialer with a tel: URI.
        // ACTION_DIAL only fills in the number, so the user still places the call. JSON errors are
        // only printed.
        OkGo.<String>post("https://housekeeper.example/appc/goods/getPhone")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getString("code").equals("1001")) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + json.getJSONObject("data").getString("phone"));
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
     * Comma-joined goods ids of all specifications; ids 5, 7 and 9 give "5,7,9". It starts empty
     * and is built in the reservations callback.
     */
    String goods_id_s = "";
    /**
     * 获取服务项目规格
     */
    SpecificationsModel specificationsModel;

    /**
     * Without a logged-in user this opens the login screen and finishes the activity, so no
     * specifications are requested.
     */
    public void getSpecifications() {

        if (HousekeeperApplication.userInfoModel == null) {
            Intent intent = new Intent(this, LoginUserActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Sends the user id, token and service id. On success it stores the model, fills
            // list_project and the item adapter, collects the tag names and the id string, and
            // then calls initFlow.
            OkGo.<SpecificationsModel>post("https://housekeeper.example/appc/goods/reservations")
                    .tag(this)
                    .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                    .params("apptoken", HousekeeperApplication.token)
                    .params("goods_id", goods_id)
                    .execute(new JsonCallback<SpecificationsModel>(SpecificationsModel.class) {
                        @Override
                        public void onSuccess(Response<SpecificationsModel> response) {
                            super.onSuccess(response);
                            specificationsModel = response.body();


                            // list_project is appended, not replaced, so each response adds its
                            // items to the adapter's backing list.
                            list_project.addAll(specificationsModel.getData());

                            MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(ServiceDetailsActivity.this, MyLinearLayoutManager.VERTICAL, false);
                            serviceProjectAdapter = new ServiceProjectAdapter(list_project, ServiceDetailsActivity.this);
                            choiceService_list.setAdapter(serviceProjectAdapter);
                            choiceService_list.setLayoutManager(myLinearLayoutManager);


                            //Tag
                            for (int i = 0; i < specificationsModel.getData().size(); i++) {
                                // Each spec adds its key_name as a tag, in the same order as
                                // getData(), so tag positions match spec indexes.
                                list_tag.add(specificationsModel.getData().get(i).getKey_name());

                                // The comma goes after every id except the last, so no trailing
                                // separator is left.
                                if (i < specificationsModel.getData().size() - 1) {
                                    goods_id_s = goods_id_s + specificationsModel.getData().get(i).getGoods_id() + ",";
                                } else {
                                    goods_id_s = goods_id_s + specificationsModel.getData().get(i).getGoods_id();
                                }
                            }
                            // initFlow needs both list_tag and specificationsModel, which are set
                            // above.
                            initFlow();

                        }
                    });
        }
    }

    /**
     * 获取评论数据
     */
    Gson gson = new Gson();

    /**
     * Requests one page of reviews with type "2". Page 1 clears list_evalua before the request is
     * sent, so a refresh rebuilds the list from scratch.
     */
    public void getEvaluate(int page) {
        if (page == 1) {
            list_evalua.clear();
        }
        OkGo.<String>post("https://housekeeper.example/appc/goods/goodsInfo")
                .tag(this)
                .params("goods_id", goods_id)
                .params("type", "2")
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // 已切回详情tab时丢弃迟到的评论
                            if (json.getString("code").equals("1001") && index_state == 1) {
                                // The reviews are in the data.data array; each object is turned
                                // into a ServiceEvaluateModel by Gson and appended.
                                JSONArray jsonArray = json.getJSONObject("data").getJSONArray("data");//获取jsonarray对象
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);//遍历jsonarray数组，把每一个对象转成json对象

                                    ServiceEvaluateModel serviceEvaluateModel = gson.fromJson(jsonObject1.toString(), ServiceEvaluateModel.class);

                                    list_evalua.add(serviceEvaluateModel);
                                }

                                // Visibility depends on the whole list, so a later page with no
                                // new reviews keeps the existing ones on screen.
                                if (list_evalua.size() > 0) {
                                    rl_null.setVisibility(View.GONE);
                                    server_list.setVisibility(View.VISIBLE);

                                    // 加载更多时刷新原列表, 不回到顶部
                                    if (page > 1) {
                                        // This relies on serviceEvaluateAdapter already being
                                        // built by an earlier page-1 response.
                                        serviceEvaluateAdapter.notifyDataSetChanged();
                                    } else {
                                        // A first page builds a new adapter over list_evalua and a
                                        // new layout manager, which scrolls back to the top.
                                        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(ServiceDetailsActivity.this, MyLinearLayoutManager.VERTICAL, false);
                                        serviceEvaluateAdapter = new ServiceEvaluateAdapter(list_evalua, ServiceDetailsActivity.this, ServiceDetailsActivity.this);
                                        server_list.setAdapter(serviceEvaluateAdapter);
                                        server_list.setLayoutManager(myLinearLayoutManager);
                                    }
                                } else {
                                    // An empty result swaps the list for the placeholder.
                                    server_list.setVisibility(View.GONE);
                                    rl_null.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed is only printed, and the views are
                            // left as they were.
                            e.printStackTrace();
                        }
                    }

                });
    }

}
