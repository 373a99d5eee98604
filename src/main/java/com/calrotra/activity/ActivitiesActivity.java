/*
 * Shows a web page whose URL arrives in the "ad_link" intent extra, inside an embedded WebView
 * with JavaScript turned on, and closes on the back bar. On creation the screen registers itself
 * with the application singleton, then wires its views and loads the page.
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

/**
 * 活动详情
 */
public class ActivitiesActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
    }

    public void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Without a client, the WebView would hand clicked links to an external browser instead of
        // loading them here.
        webview.setWebViewClient(new WebViewClient());//在本页打开链接
        webview.loadUrl(getIntent().getStringExtra("ad_link"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
