/*
 * Lists the user's saved addresses and lets them add, edit, delete or set a default one. Each list
 * action reaches this activity through the adapter's callback interface and is sent to the server
 * with the user id and app token. After a successful delete the list is fetched again; a default
 * change only updates the adapter in place. When opened with index_sta equal to 1, tapping an
 * address returns its fields to the caller as a result instead of doing nothing. The list is
 * reloaded on every restart, so changes made in AddAddressActivity show up on return.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calrotra.R;
import com.calrotra.adapter.AddressAdapter;
import com.calrotra.adapter.OnAddressClickListener;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.AddressList;
import com.calrotra.utils.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements OnAddressClickListener, View.OnClickListener {
    private AddressAdapter addressAdapter;
    private AddressList addressList;
    private RecyclerView address_list;
    private Button btn_add;
    private LinearLayout ll_null;
    private RelativeLayout rl_back;
    private RelativeLayout rl_null;
    /**
     * Stays -1 unless the intent supplies "index_sta"; only the value 1 turns on pick-and-return
     * mode.
     */
    private int index_sta = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
    }

    /**
     * Coming back from the add or edit screen brings this activity back through onRestart, so
     * reloading here picks up the saved changes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    private void init() {
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_back.setOnClickListener(this);
        this.rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        this.ll_null = (LinearLayout) findViewById(R.id.ll_null);
        this.address_list = (RecyclerView) findViewById(R.id.address_list);
        this.btn_add = (Button) findViewById(R.id.btn_add);
        this.btn_add.setOnClickListener(this);
    }

    /**
     * Reads the mode on every load, and sends users without a valid token to the login screen,
     * closing this one instead of fetching.
     */
    public void initData() {
        this.index_sta = getIntent().getIntExtra("index_sta", -1);
        String user_id = HousekeeperApplication.userInfoModel.getUserid();
        if (!HousekeeperApplication.isToken()) {
            Intent intent = new Intent(this, LoginUserActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        Log.e("initData: ", user_id);
        getAddress();
    }

    private void getAddress() {
        // Each response builds a new adapter over the returned list. Positions passed back by the
        // adapter therefore index the same list that addressList holds.
        OkGo.<AddressList>post("https://service.example/appc/user/addressList").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.token).execute(new JsonCallback<AddressList>() {
            @Override
            public void onSuccess(Response<AddressList> response) {
                super.onSuccess(response);
                addressList = response.body();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AddressActivity.this, LinearLayoutManager.VERTICAL, false);
                addressAdapter = new AddressAdapter(addressList.getData(), AddressActivity.this, AddressActivity.this);
                address_list.setLayoutManager(mLayoutManager);
                address_list.setAdapter(addressAdapter);
                // An empty list hides the RecyclerView and shows the placeholder; any entries do
                // the opposite.
                if (addressList.getData().size() > 0) {
                    ll_null.setVisibility(View.GONE);
                    address_list.setVisibility(View.VISIBLE);
                } else {
                    ll_null.setVisibility(View.VISIBLE);
                    address_list.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view) {
        // When opened for picking, hand the chosen address back to the caller
        if (this.index_sta == 1) {
            Intent intent = new Intent();
            // The row's position comes from the clicked view, and its fields are copied into
            // extras under the keys the caller reads.
            intent.putExtra("address", this.addressList.getData().get(this.address_list.getChildAdapterPosition(view)).getAddress());
            intent.putExtra("consignee", this.addressList.getData().get(this.address_list.getChildAdapterPosition(view)).getConsignee());
            intent.putExtra("city", this.addressList.getData().get(this.address_list.getChildAdapterPosition(view)).getCity());
            intent.putExtra("couny", this.addressList.getData().get(this.address_list.getChildAdapterPosition(view)).getDistrict());
            intent.putExtra("mobile", this.addressList.getData().get(this.address_list.getChildAdapterPosition(view)).getMobile());
            intent.putExtra("province", this.addressList.getData().get(this.address_list.getChildAdapterPosition(view)).getProvince());
            intent.putExtra("address_id", this.addressList.getData().get(this.address_list.getChildAdapterPosition(view)).getAddress_id());
            // The result code 1 is the signal the caller checks for a picked address.
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onItemAction(View view, int position) {
    }

    /**
     * Deletes the address at the adapter-reported position and, only on a "1001" success code,
     * fetches the whole list again. That refetch is what removes the row from the screen.
     */
    @Override
    public void onItemDelete(View view, int position) {
        OkGo.<String>post("https://service.example/appc/user/delAddress").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.token).params("address_id", this.addressList.getData().get(position).getAddress_id()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getString("code").equals("1001")) {
                        Toast.makeText(AddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        getAddress();
                    } else {
                        Toast.makeText(AddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemCancel(View view, int position) {
    }

    @Override
    public void onEdit(View view, int position) {
        Intent it_a = new Intent(this, AddAddressActivity.class);
        it_a.putExtra("action", "edit");
        it_a.putExtra("address_id", this.addressList.getData().get(position).getAddress_id());
        startActivity(it_a);
    }

    /**
     * Marks the tapped address as the default on the server. On success the adapter's setDefault
     * moves the marker locally, with no second request.
     */
    @Override
    public void OnDefaultClick(View view, int position) {
        OkGo.<String>post("https://service.example/appc/user/setDefault").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.token).params("address_id", this.addressList.getData().get(position).getAddress_id()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getString("code").equals("1001")) {
                        Toast.makeText(AddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The lambda-free anonymous callback can read position because the
                        // parameter is never reassigned.
                        addressAdapter.setDefault(position);
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(AddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The add button opens the form in "add" mode; the list refreshes through onRestart when the
     * user returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                return;
            case R.id.btn_add:
                Intent it_a = new Intent(this, AddAddressActivity.class);
                it_a.putExtra("action", "add");
                startActivity(it_a);
                return;
            default:
                return;
        }
    }
}
