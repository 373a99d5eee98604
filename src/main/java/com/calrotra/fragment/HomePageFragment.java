/*
 * Builds the home screen. onCreateView inflates the layout and calls initView, which binds the
 * widgets and starts the combo-image and hot-service requests; three more POST requests then fetch
 * the banner carousel, the city list and the service categories. Every request is tagged with this
 * fragment so onDestroy can cancel them, and each success handler acts only when the response code
 * is "1001". The handlers fill the fields list_imgUrl, list and list_SC, which the banner, list
 * and grid click handlers later index into by position. The banner path runs getImgUrl, then
 * configImageLoader, then initialize, which pads the image views so the pager can wrap around.
 */
package com.calrotra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.activity.ActivitiesActivity;
import com.calrotra.activity.AllClassificationActivity;
import com.calrotra.activity.ComboActivity;
import com.calrotra.activity.SearchActivity;
import com.calrotra.activity.ServiceDetailsActivity;
import com.calrotra.adapter.HomeGridViewAdapter;
import com.calrotra.adapter.HomeListAdapter;
import com.calrotra.adapter.OnItemClickListener;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.Chosen;
import com.calrotra.bean.ServiceClassificationModel;
import com.calrotra.cycleviewpager.ADInfo;
import com.calrotra.cycleviewpager.CycleViewPager;
import com.calrotra.cycleviewpager.ViewFactory;
import com.calrotra.utils.JsonCallback;
import com.calrotra.view.CustomGridView;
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
 * 首页
 */

public class HomePageFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    private ImageView home_search, img, home_img;
    private TextView home_city;
    private RecyclerView home_list;
    private CycleViewPager cycleViewPager;
    private CustomGridView gridview;
    private ScrollView scrollview;

    /**
     * views holds what the pager shows: the real banner images plus one padding image before and
     * one after. infos holds one ADInfo per real banner and is rebuilt from list_imgUrl.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();

    /**
     * Parsed carousel entries in server order; the banner click handler reads type, content and id
     * from here.
     */
    private List<ADInfo> list_imgUrl = new ArrayList<>();
    /**
     * Hot-service rows. indexIsNew replaces this list and passes the same list to the adapter, so
     * adapter positions in onItemClick index straight into it.
     */
    List<Chosen.ChosenBean> list = new ArrayList<>();
    HomeGridViewAdapter homeGridViewAdapter;
    private HomeListAdapter homeListAdapter;
    Gson gson = new Gson();
    /**
     * Categories shown in the grid; grid clicks use the click position as an index here, so this
     * list must match the adapter's data.
     */
    List<ServiceClassificationModel> list_SC = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        initView(view);//界面初始化
        // The three requests below run asynchronously and can finish in any order; each one
        // updates only its own part of the screen.
        getImgUrl();
        getCity();
        getServiceClassification();
        return view;
    }

    /**
     * 界面初始化
     *
     * @param view
     */
    public void initView(View view) {
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        home_search = (ImageView) view.findViewById(R.id.home_search);//搜索
        img = (ImageView) view.findViewById(R.id.home_logo);
        home_img = (ImageView) view.findViewById(R.id.home_img);
        home_list = (RecyclerView) view.findViewById(R.id.home_list);//特别推荐服务的直播list
        home_city = (TextView) view.findViewById(R.id.home_city);//城市
        home_search.setOnClickListener(this);//搜索
        home_img.setOnClickListener(this);//模板

        gridview = (CustomGridView) view.findViewById(R.id.gridView);
        // The category whose goods_name is exactly "全部服务" opens the full category list; any other
        // category opens its details with its goods_id and index_state 0.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list_SC.get(position).getGoods_name().equals("全部服务")) {
                    Intent intent = new Intent(getContext(), AllClassificationActivity.class);
                    startActivity(intent);
                } else {
                    Intent it_d = new Intent(getActivity(), ServiceDetailsActivity.class);
                    it_d.putExtra("goods_id", list_SC.get(position).getGoods_id());
                    it_d.putExtra("index_state", 0);
                    startActivity(it_d);
                }
            }
        });

        // These run after the views are bound, so home_img and home_list already exist when their
        // callbacks arrive.
        indexCombo();//首页模板
        indexIsNew();//热门服务
    }

    @Override
    public void handleCallBack(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the search icon opens SearchActivity, and the template image
        // opens ComboActivity.
        switch (v.getId()) {
            case R.id.home_search:
                Intent it_s = new Intent(getActivity(), SearchActivity.class);
                startActivity(it_s);
                break;
            case R.id.home_img:
                Intent intent = new Intent(getActivity(), ComboActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request that was started with tag(this), which covers all six
        // requests in this class.
        OkGo.getInstance().cancelTag(this);//取消请求
    }

    /**
     * Looks up the banner fragment once, from the activity's framework FragmentManager rather than
     * a child manager. It copies url and content from list_imgUrl into infos, then builds views as
     * [last, all, first]. For example, banners A, B, C give views C, A, B, C, A (five views) and
     * infos A, B, C. This relies on getImgUrl clearing infos and views first; otherwise a second
     * call would append to the old entries.
     */
    private void initialize() {

        if (cycleViewPager == null) {
            cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                    .findFragmentById(R.id.home_banner);
        }
        int i = 0;
        // The loop index is declared outside the loop so the next loop can reuse it.
        for (; i < list_imgUrl.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(list_imgUrl.get(i).getUrl());
            info.setContent(list_imgUrl.get(i).getContent());
            infos.add(info);
        }

        // 将最后一个ImageView添加进来
        if (infos.size() > 0) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getUrl()));
        }
        // 将图片url设置到imageView
        for (i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
        }
        if (infos.size() > 0) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));
        }
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        // 设置数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间2000ms
        cycleViewPager.setTime(2000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();

    }

    /**
     * 轮播图点击监听
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Acts only while cycling is on. position is treated as one-based, since the code
            // subtracts 1, so position 1 reads list_imgUrl entry 0.
            if (cycleViewPager.isCycle()) {//判断是否循环
                // The type string is parsed as an int: 1 opens an activity page with ad_link as
                // content, and 2 opens goods details with goods_id. Any other number does nothing,
                // and a non-numeric type throws NumberFormatException.
                switch (Integer.parseInt(list_imgUrl.get(position - 1).getType())) {
                    case 1://活动
                        Intent it_a = new Intent(getActivity(), ActivitiesActivity.class);//活动详情
                        it_a.putExtra("ad_link", list_imgUrl.get(position - 1).getContent());
                        startActivity(it_a);
                        break;
                    case 2://商品
                        Intent it_d = new Intent(getActivity(), ServiceDetailsActivity.class);
                        it_d.putExtra("goods_id", list_imgUrl.get(position - 1).getId());
                        it_d.putExtra("index_state", 0);
                        startActivity(it_d);
                        break;
                }
            }
        }

    };

    /**
     * 主要是用于imageLoader第三的图片加载
     */
    private void configImageLoader() {
        // 这里补充了ImageLoader图片加载库的初始化
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();
        // Caches images in memory and on disk, runs loads below normal thread priority, names disk
        // files by MD5, and loads in LIFO order so the most recently requested image loads first.
        // It is called on every successful carousel response.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity().getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onItemClick(View view) {
        // getChildAdapterPosition maps the clicked row back to its adapter position, which indexes
        // list, the same list the adapter was built with.
        Intent it_d = new Intent(getActivity(), ServiceDetailsActivity.class);
        it_d.putExtra("goods_id", list.get(home_list.getChildAdapterPosition(view)).getGoods_id());
        it_d.putExtra("index_state", 0);
        startActivity(it_d);
    }

    @Override
    public void onItemAction(View view, int position) {

    }

    @Override
    public void onItemCancel(View view, int position) {

    }

    /**
     * 热门服务
     */
    public void indexIsNew() {
        // JsonCallback turns the body into a Chosen. On code "1001" the list, adapter and layout
        // manager are all replaced, so a repeated call shows fresh rows rather than appending to
        // the old ones.
        OkGo.<Chosen>post("https://service.example/appc/index/indexIsNew")//服务器地址
                .tag(this)//设置tag
                .execute(new JsonCallback<Chosen>(Chosen.class) {
                    @Override
                    public void onSuccess(Response<Chosen> response) {
                        super.onSuccess(response);
                        Chosen chosen = response.body();
                        if (chosen.getCode().equals("1001")) {
                            RecyclerView.LayoutManager mLayoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            list = chosen.getData();
                            // Passing this fragment as the listener routes row clicks to
                            // onItemClick above.
                            homeListAdapter = new HomeListAdapter(list, getContext(), HomePageFragment.this);
                            //将设置好的布局设置给RecyclerView
                            home_list.setLayoutManager(mLayoutManager);
                            home_list.setAdapter(homeListAdapter);
                        }
                    }
                });
    }

    /**
     * 首页模板
     */
    public void indexCombo() {
        // Parses the raw body with org.json and loads data.combo_img into home_img with Glide,
        // showing default_03 if loading fails. Other response codes are ignored, and a
        // JSONException is only printed.
        OkGo.<String>post("https://service.example/appc/index/indexCombo")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getString("code").equals("1001")) {
                                Glide.with(getActivity()).load(json.getJSONObject("data").getString("combo_img")).error(R.drawable.default_03).into(home_img);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 轮播图
     */
    public void getImgUrl() {
        // Each carousel entry is mapped as goods_id to id, ad_code to image url, ad_link to
        // content and media_type to type. A missing key makes getString throw JSONException, which
        // ends the loop and skips initialize.
        OkGo.<String>post("https://service.example/appc/index/indexCarousel")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getString("code").equals("1001")) {
                                // 界面重建时重新获取, 先清掉上次的轮播数据
                                list_imgUrl.clear();
                                infos.clear();
                                views.clear();
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String ad_link = jsonObject.getString("ad_link");
                                    String ad_code = jsonObject.getString("ad_code");
                                    String media_type = jsonObject.getString("media_type");
                                    String goods_id = jsonObject.getString("goods_id");
                                    ADInfo adInfo = new ADInfo();
                                    adInfo.setId(goods_id);
                                    adInfo.setUrl(ad_code);
                                    adInfo.setContent(ad_link);
                                    adInfo.setType(media_type);
                                    list_imgUrl.add(adInfo);
                                }
                                // The image loader is configured before initialize builds the
                                // banner image views.
                                configImageLoader();
                                initialize();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 首页城市
     */
    public void getCity() {
        // Scans every city entry. Only an entry whose city is "太原" or "太原市" sets the label and the
        // application-wide cityID to its id; if several match, the last one wins, and if none
        // match both stay unchanged.
        OkGo.<String>post("https://service.example/appc/index/indexCity")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getString("code").equals("1001")) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    // The value is discarded, but getString still throws if
                                    // area_name is absent, so every entry must contain it.
                                    jsonObject.getString("area_name");
                                    String city = jsonObject.getString("city");
                                    if (city.equals("太原") || city.equals("太原市")) {
                                        home_city.setText(city);
                                        HousekeeperApplication.getInstance().cityID = id;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 服务分类
     */
    public void getServiceClassification() {
        OkGo.<String>post("https://service.example/appc/index/indexCate")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getString("code").equals("1001")) {
                                // The fields outlive the view, so without this clear a second
                                // onCreateView would append a second copy of the categories.
                                list_SC.clear();
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each JSON object is re-serialized and mapped by Gson onto
                                    // ServiceClassificationModel, so its field names must match
                                    // the JSON keys.
                                    ServiceClassificationModel serviceClassificationModel = gson.fromJson(jsonObject.toString(), ServiceClassificationModel.class);
                                    list_SC.add(serviceClassificationModel);
                                }

                                homeGridViewAdapter = new HomeGridViewAdapter(getActivity(), list_SC);
                                // The grid is fixed at four columns and gets a new adapter over
                                // list_SC on each successful response.
                                gridview.setNumColumns(4);
                                gridview.setAdapter(homeGridViewAdapter);

                                scrollview.smoothScrollTo(0,20);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


}
