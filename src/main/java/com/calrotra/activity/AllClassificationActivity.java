package com.calrotra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.adapter.AllClassificationAdapter;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.AllClassification;
import com.calrotra.bean.ClassificationModel;
import com.calrotra.utils.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class AllClassificationActivity extends BaseFragmentActivity implements View.OnClickListener {
    private AllClassification allClassification;
    AllClassificationAdapter allClassificationAdapter;
    private ClassificationModel classificationModel;
    private RelativeLayout rl_back;
    private RecyclerView server_list;
    private VerticalTabLayout vtablayout;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_classification);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
    }

    public void init() {
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_back.setOnClickListener(this);
        this.vtablayout = (VerticalTabLayout) findViewById(R.id.vtablayout);
        this.server_list = (RecyclerView) findViewById(R.id.server_list);
    }

    public void initData() {
        OkGo.<ClassificationModel>post("https://service.example/appc/goods/GoodsCategory").tag(this).execute(new JsonCallback<ClassificationModel>() {
            @Override
            public void onSuccess(Response<ClassificationModel> response) {
                super.onSuccess(response);
                AllClassificationActivity.this.classificationModel = response.body();
                for (int i = 0; i < AllClassificationActivity.this.classificationModel.getData().size(); i++) {
                    AllClassificationActivity.this.vtablayout.addTab(new QTabView(AllClassificationActivity.this).setTitle(new ITabView.TabTitle.Builder().setContent(AllClassificationActivity.this.classificationModel.getData().get(i).getName()).setTextSize(16).setTextColor(AllClassificationActivity.this.getResources().getColor(R.color.black), AllClassificationActivity.this.getResources().getColor(R.color.black)).build()));
                    if (i == 0) {
                        AllClassificationActivity.this.getList(AllClassificationActivity.this.classificationModel.getData().get(0).getId());
                        AllClassificationActivity.this.vtablayout.getTabAt(i).setBackground(R.drawable.tab_background_select);
                    }
                }
            }
        });
        this.vtablayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                AllClassificationActivity.this.index = position;
                for (int i = 0; i < AllClassificationActivity.this.vtablayout.getTabCount(); i++) {
                    if (i == position) {
                        tab.setBackground(R.drawable.tab_background_select);
                    } else {
                        AllClassificationActivity.this.vtablayout.getTabAt(i).setBackground(R.drawable.tab_background_unselect);
                    }
                }
                AllClassificationActivity.this.getList(AllClassificationActivity.this.classificationModel.getData().get(AllClassificationActivity.this.index).getId());
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                return;
            default:
                return;
        }
    }

    public void getList(String cat_id) {
        OkGo.<AllClassification>post("https://service.example/appc/goods/GoodsList").tag(this).params("cat_id", cat_id).execute(new JsonCallback<AllClassification>() {
            @Override
            public void onSuccess(Response<AllClassification> response) {
                super.onSuccess(response);
                AllClassificationActivity.this.allClassification = response.body();
                AllClassificationActivity.this.allClassificationAdapter = new AllClassificationAdapter(AllClassificationActivity.this.allClassification.getData(), AllClassificationActivity.this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AllClassificationActivity.this, 1, false);
                AllClassificationActivity.this.server_list.setAdapter(AllClassificationActivity.this.allClassificationAdapter);
                AllClassificationActivity.this.server_list.setLayoutManager(mLayoutManager);
            }
        });
    }
}
