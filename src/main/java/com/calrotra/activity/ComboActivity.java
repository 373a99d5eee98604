/*
 * Lists service packages fetched from the server and opens a detail screen for the one tapped.
 * init both binds the views and starts the request. The list is filled only when the reply's code
 * is "1001", and item clicks map the clicked row back to its goods id.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.adapter.ComboAdapter;
import com.calrotra.adapter.OnItemClickListener;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.ComboBean;
import com.calrotra.utils.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class ComboActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
    private ComboAdapter comboAdapter;
    private ComboBean comboBean;
    private RecyclerView combo_list;
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
    }

    public void init() {
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_back.setOnClickListener(this);
        this.combo_list = (RecyclerView) findViewById(R.id.combo_list);
        // The request runs once, at creation; nothing here reloads the list afterwards.
        OkGo.<ComboBean>post("https://service.example/appc/goods/serverList").tag(this).execute(new JsonCallback<ComboBean>(ComboBean.class) {
            @Override
            public void onSuccess(Response<ComboBean> response) {
                super.onSuccess(response);
                comboBean = response.body();
                // Replies with any other code leave the list without an adapter, so it stays
                // empty.
                if (comboBean.getCode().equals("1001")) {
                    comboAdapter = new ComboAdapter(comboBean.getData(), ComboActivity.this, ComboActivity.this);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ComboActivity.this, LinearLayoutManager.VERTICAL, false);
                    combo_list.setAdapter(comboAdapter);
                    combo_list.setLayoutManager(mLayoutManager);
                }
            }
        });
    }

    /**
     * The clicked view's adapter position indexes comboBean's data, which is the same list the
     * adapter was built from.
     */
    @Override
    public void onItemClick(View view) {
        Intent it_d = new Intent(this, ComboDetailActivity.class);
        it_d.putExtra("goods_id", this.comboBean.getData().get(this.combo_list.getChildAdapterPosition(view)).getGoods_id());
        // Passes index_state 0 to the detail screen together with the goods id.
        it_d.putExtra("index_state", 0);
        startActivity(it_d);
    }

    @Override
    public void onItemAction(View view, int position) {
    }

    @Override
    public void onItemCancel(View view, int position) {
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
}
