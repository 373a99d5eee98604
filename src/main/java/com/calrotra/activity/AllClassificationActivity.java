/*
 * Shows goods grouped by category: the categories become a vertical tab strip and the selected
 * category's goods fill a list beside it. initData fetches the categories, adds one tab per entry
 * and immediately loads the first category's goods. Selecting a tab repaints every tab's
 * background by hand and fetches that category's goods through getList. Each goods response builds
 * a new adapter for the list.
 */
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
    /**
     * Position of the selected tab. It is also the index into the category list used to look up
     * the category id.
     */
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

    /**
     * The tab listener is attached right after the request is queued; it reads
     * classificationModel, which the response assigns.
     */
    public void initData() {
        OkGo.<ClassificationModel>post("https://service.example/appc/goods/GoodsCategory").tag(this).execute(new JsonCallback<ClassificationModel>() {
            @Override
            public void onSuccess(Response<ClassificationModel> response) {
                super.onSuccess(response);
                classificationModel = response.body();
                // Builds one tab per category, in server order, each using the same black text
                // color for both tab states.
                for (int i = 0; i < classificationModel.getData().size(); i++) {
                    vtablayout.addTab(new QTabView(AllClassificationActivity.this).setTitle(new ITabView.TabTitle.Builder().setContent(classificationModel.getData().get(i).getName()).setTextSize(16).setTextColor(getResources().getColor(R.color.black), getResources().getColor(R.color.black)).build()));
                    // Only the first pass loads goods and highlights a tab, so the screen opens on
                    // category 0.
                    if (i == 0) {
                        getList(classificationModel.getData().get(0).getId());
                        vtablayout.getTabAt(i).setBackground(R.drawable.tab_background_select);
                    }
                }
            }
        });
        // Tab highlighting is handled here rather than by the tab views. With three tabs and tab 2
        // selected, tabs 0 and 1 get the unselect background, tab 2 gets the select background,
        // and then the goods for category 2 are fetched.
        this.vtablayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                index = position;
                for (int i = 0; i < vtablayout.getTabCount(); i++) {
                    if (i == position) {
                        tab.setBackground(R.drawable.tab_background_select);
                    } else {
                        vtablayout.getTabAt(i).setBackground(R.drawable.tab_background_unselect);
                    }
                }
                getList(classificationModel.getData().get(index).getId());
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

    /**
     * Posts the category id and replaces the list's adapter with one built on the returned goods.
     */
    public void getList(String cat_id) {
        OkGo.<AllClassification>post("https://service.example/appc/goods/GoodsList").tag(this).params("cat_id", cat_id).execute(new JsonCallback<AllClassification>() {
            @Override
            public void onSuccess(Response<AllClassification> response) {
                super.onSuccess(response);
                allClassification = response.body();
                allClassificationAdapter = new AllClassificationAdapter(allClassification.getData(), AllClassificationActivity.this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AllClassificationActivity.this, LinearLayoutManager.VERTICAL, false);
                server_list.setAdapter(allClassificationAdapter);
                server_list.setLayoutManager(mLayoutManager);
            }
        });
    }
}
