/*
 * Receives the results of WeChat requests. On creation and on each new intent, the intent is
 * passed to the WeChat API, which calls back onReq or onResp. A successful authorization starts
 * two chained POSTs. The first exchanges the code for an access token and openid. The second uses
 * them to fetch the user's profile, whose openid, unionid, nickname and avatar URL go to
 * WeixinBindAcitivity before this screen finishes. Any incoming request or other response just
 * closes the screen.
 */
package com.calrotra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrotra.R;
import com.calrotra.activity.WeixinBindAcitivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String WX_APP_ID = "YOUR_WX_APP_ID";
    private String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * Static flag set from outside through callback. onResp resets it to 0 when an authorization
     * succeeds.
     */
    private static int index; // 1: 微信登录请求已发出

    public static void callback(int i) {
        index = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // This must run before handleIntent, and onNewIntent relies on api having been set here.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be reused instead of recreated, so setIntent keeps getIntent() pointing
        // at the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a SendAuth response with ERR_OK continues the login. Cancelled or denied responses
        // and other response types close the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            index = 0;
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    //用 code 换 access_token、openid、unionid
    public void getAccessToken(String code) {
        // Both requests are tagged with this activity so they can be cancelled by tag. Only
        // onSuccess is overridden in either callback.
        OkGo.<String>post("https://api.weixin.example/sns/oauth2/access_token")
                .tag(this)
                .params("appid", WX_APP_ID)
                .params("secret", WX_APP_SECRET)
                .params("code", code)
                .params("grant_type", "authorization_code")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // A body without access_token or openid throws JSONException, and the
                            // screen closes.
                            getUserInfo(json.getString("access_token"), json.getString("openid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
    }

    //取微信用户的昵称和头像，去绑定手机号
    public void getUserInfo(String access_token, String openid) {
        OkGo.<String>post("https://api.weixin.example/sns/userinfo")
                .tag(this)
                .params("access_token", access_token)
                .params("openid", openid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // All four profile fields must be present. If any getString fails,
                            // nothing is started, but the finish below still runs.
                            Intent it = new Intent(WXEntryActivity.this, WeixinBindAcitivity.class);
                            it.putExtra("openid", json.getString("openid"));
                            it.putExtra("unionid", json.getString("unionid"));
                            it.putExtra("nickname", json.getString("nickname"));
                            it.putExtra("headimgurl", json.getString("headimgurl"));
                            it.putExtra("oauth", "weixin");
                            startActivity(it);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs whether or not the bind screen was started, so the entry
                        // screen closes once the profile reply arrives.
                        finish();
                    }
                });
    }
}
