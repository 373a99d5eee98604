/*
 * Shows the outcome of a WeChat Pay transaction. The SDK hands the launching intent to
 * handleIntent, which calls back onResp, and the pay result code there picks either success or
 * failure text and icons. On success it posts a sticky PaymentEvent and asks the server for a tips
 * message. That request uses the order id that arrived earlier through a sticky OrderIDEvent. The
 * buttons go back, to the main screen or to the order list.
 */
package com.calrotra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.activity.MainActivity;
import com.calrotra.activity.OrderActivity;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.event.OrderIDEvent;
import com.calrotra.event.PaymentEvent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	private IWXAPI api;
	private RelativeLayout rl_back;
	private TextView tv_return, tv_check, tv_sucess,tv_title,tv_tips;
	private String order_id;
	private ImageView img_sucess, img_fail;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucess);
		// Registering before handleIntent lets a pending sticky OrderIDEvent reach onDataSynEvent
		// on the main thread, so order_id can be set before onResp runs getText.
		EventBus.getDefault().register(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this); 
		// onResp looks up its own views, so it does not depend on init running first.
		init();
	}
	public void init(){
		rl_back =(RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_return =(TextView) findViewById(R.id.tv_return);
		tv_return.setOnClickListener(this);
		tv_check =(TextView) findViewById(R.id.tv_check);
		tv_check.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent matched to the latest result intent when this activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(OrderIDEvent event) {
		// Being sticky, an id posted before this activity existed is still received, and a later
		// event replaces it.
		order_id = event.getOrder_id();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancelling requests tagged with this activity stops the tips callback from reaching
		// views after destroy.
		OkGo.getInstance().cancelTag(this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses change the screen; other response types leave the layout as inflated.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			tv_title=(TextView) findViewById(R.id.tv_title);
			tv_sucess=(TextView) findViewById(R.id.tv_sucess);
			tv_tips=(TextView) findViewById(R.id.tv_tips);
			img_sucess=(ImageView) findViewById(R.id.img_sucess);
			img_fail=(ImageView) findViewById(R.id.img_fail);
			// errCode 0 is success, while -1 and -2 both show the failure state with tips hidden;
			// any other code leaves the views unchanged.
			switch (resp.errCode) {
			case 0:
				// 给核心业务发送支付成功消息
				EventBus.getDefault().postSticky(new PaymentEvent(true));
				tv_title.setText("支付成功");
				tv_sucess.setText("支付成功");
				img_sucess.setVisibility(View.VISIBLE);
				img_fail.setVisibility(View.GONE);
				tv_tips.setVisibility(View.VISIBLE);
				// tv_tips is shown first, and its text is filled in only when the server replies.
				getText();
				break;
			case -1:
				tv_title.setText("支付失败");
				tv_sucess.setText("支付失败");
				img_sucess.setVisibility(View.GONE);
				img_fail.setVisibility(View.VISIBLE);
				tv_tips.setVisibility(View.GONE);
				break;
			case -2:
				tv_title.setText("支付失败");
				tv_sucess.setText("支付失败");
				img_sucess.setVisibility(View.GONE);
				img_fail.setVisibility(View.VISIBLE);
				tv_tips.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_return:
			// Return and check each open a screen and then finish this one, while back only
			// finishes.
			Intent it = new Intent(this,MainActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.tv_check:
			Intent it_c = new Intent(this,OrderActivity.class);
			startActivity(it_c);
			finish();
			break;
		}

	}

	/**
	 * 获取展示文字
	 */
	public void getText() {
		// The tag ties this request to the cancelTag call in onDestroy.
		PostRequest postResponse =  OkGo.<String>post("https://api.example/appc/user/paySuccessMessage").tag(this);
		postResponse.params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid());
		postResponse.params("apptoken",HousekeeperApplication.getInstance().token);
		// order_id is whatever the last OrderIDEvent carried.
		postResponse.params("order_id",order_id);
		postResponse.execute( new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				JSONObject json_response;
				try {
					json_response = new JSONObject(response.body());
					String code = json_response.getString("code");
					json_response.getString("msg");
					// Only code "1001" replaces the tips text with the data field. Other codes
					// leave it unchanged, and malformed JSON or a missing field lands in the
					// catch, which only logs.
					if (code.equals("1001")) {
						String data = json_response.getString("data");
						tv_tips.setText(data);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

}
