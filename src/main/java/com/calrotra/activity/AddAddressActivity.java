/*
 * Provides a form for creating or editing one delivery address and saving it to the server. The
 * launching intent's "action" extra picks the mode; in edit mode, initdata fetches the stored
 * address and fills the form. A bottom dialog with three scroll pickers sets the province, city
 * and district fields. Those fields, together with the typed detail, contact and phone text, are
 * posted by edit when the save button is pressed. The dialog callback and the network callbacks
 * share the activity's fields, so whatever was written to them last is what gets sent.
 */
package com.calrotra.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.AddressBean;
import com.calrotra.city.ScrollerNumberPicker;
import com.calrotra.utils.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The picker dialog currently shown. city() replaces it on each call, and its confirm handler
     * dismisses it.
     */
    AlertDialog dialog;
    /**
     * Either "add" or "edit". It is sent unchanged as the request's action parameter, so the
     * server uses it to tell creation from update.
     */
    private String action;
    private Button btn_keep;
    /**
     * Holds the value from the city picker's getSelected(). Only the picker dialog assigns it;
     * initdata does not.
     */
    private String city_id;
    /**
     * District name. initdata fills it from the stored address and the picker overwrites it, so
     * the most recent of the two is sent on save.
     */
    private String couny_s;
    private EditText ed_contacts;
    private EditText ed_detailed;
    private EditText ed_phone;
    private String province_s;
    private RelativeLayout rl_address;
    private RelativeLayout rl_back;
    private TextView tv_address;
    /**
     * Starts empty so that an add request sends a blank address_id; edit mode replaces it with the
     * intent extra.
     */
    private String address_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Registers this screen with the application object, alongside the other activities here.
        HousekeeperApplication.getInstance().addActivity(this);
        init();
    }

    public void init() {
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        this.rl_back.setOnClickListener(this);
        this.rl_address.setOnClickListener(this);
        this.tv_address = (TextView) findViewById(R.id.tv_address);
        this.btn_keep = (Button) findViewById(R.id.btn_keep);
        this.btn_keep.setOnClickListener(this);
        this.ed_detailed = (EditText) findViewById(R.id.ed_detailed);
        this.ed_contacts = (EditText) findViewById(R.id.ed_contacts);
        this.ed_phone = (EditText) findViewById(R.id.ed_phone);
        // Mode is decided once, at creation. Any value other than "add" or "edit" leaves action
        // null and skips loading.
        if (getIntent().getStringExtra("action").equals("add")) {
            this.action = "add";
        } else if (getIntent().getStringExtra("action").equals("edit")) {
            Log.e("init: ", "asdasdasdasd");
            this.action = "edit";
            this.address_id = getIntent().getStringExtra("address_id");
            // Runs after address_id is set, because the request below sends that id.
            initdata();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                return;
            case R.id.rl_address:
                city();
                return;
            case R.id.btn_keep:
                edit();
                return;
            default:
                return;
        }
    }

    public void initdata() {
        // Loads one address by id, authenticated by the logged-in user id and the app token. The
        // response is parsed into AddressBean, and its fields pre-fill the form.
        OkGo.<AddressBean>post("https://service.example/appc/user/getAddress").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.token).params("address_id", this.address_id).execute(new JsonCallback<AddressBean>(AddressBean.class) {
            @Override
            public void onSuccess(Response<AddressBean> response) {
                super.onSuccess(response);
                AddressBean bean = response.body();
                // The label uses the same "province/city/district" layout that the picker writes,
                // e.g. "A/B/C".
                tv_address.setText(bean.getData().getProvince() + "/" + bean.getData().getCity() + "/" + bean.getData().getDistrict());
                ed_contacts.setText(bean.getData().getConsignee());
                ed_detailed.setText(bean.getData().getAddress());
                ed_phone.setText(bean.getData().getMobile());
                // Province and district are copied back into the fields that edit sends, so saving
                // without reopening the picker keeps the loaded values.
                province_s = bean.getData().getProvince();
                couny_s = bean.getData().getDistrict();
            }
        });
    }

    /**
     * Sends every form field plus the mode in a single request; the server's reply decides whether
     * the screen closes.
     */
    public void edit() {
        Log.e("edit: ", "city_id" + this.city_id);
        OkGo.<String>post("https://service.example/appc/user/editAddress").tag(this).params("user_id", HousekeeperApplication.userInfoModel.getUserid()).params("apptoken", HousekeeperApplication.getInstance().token).params("city", this.city_id).params("address_id", this.address_id).params("province", this.province_s).params("district", this.couny_s).params("address", this.ed_detailed.getText().toString()).params("mobile", this.ed_phone.getText().toString()).params("consignee", this.ed_contacts.getText().toString()).params("action", this.action).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // A "1001" code counts as success: the server message is shown and the form
                    // closes. Any other code shows the message and leaves the form open for
                    // correction.
                    if (json.getString("code").equals("1001")) {
                        Toast.makeText(AddAddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and shows the bottom sheet with province, city and district pickers. The address is
     * committed only when the confirm view is tapped.
     */
    public void city() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
        View view = LayoutInflater.from(this).inflate(R.layout.addressdialog, null);
        builder.setView(view);
        TextView addressdialog_linearlayout = (TextView) view.findViewById(R.id.addressdialog_linearlayout);
        final ScrollerNumberPicker provincePicker = (ScrollerNumberPicker) view.findViewById(R.id.province);
        final ScrollerNumberPicker cityPicker = (ScrollerNumberPicker) view.findViewById(R.id.city);
        final ScrollerNumberPicker counyPicker = (ScrollerNumberPicker) view.findViewById(R.id.couny);
        // The dialog is shown first, because its window attributes are adjusted only after it
        // exists.
        this.dialog = builder.show();
        // Bottom-aligned dialog stretched to the full screen width
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        final WindowManager.LayoutParams p = this.dialog.getWindow().getAttributes();
        // Sets the width to the display's width so the sheet spans the screen edge to edge.
        p.width = d.getWidth();
        this.dialog.getWindow().setAttributes(p);
        addressdialog_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                province_s = provincePicker.getSelectedText();
                String city = cityPicker.getSelectedText();
                // Uses getSelected() from the city picker only; province and district keep their
                // display text.
                city_id = cityPicker.getSelected();
                couny_s = counyPicker.getSelectedText();
                tv_address.setText(province_s + "/" + city + "/" + couny_s);
                dialog.dismiss();
            }
        });
    }
}
