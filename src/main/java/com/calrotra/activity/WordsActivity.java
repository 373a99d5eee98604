/*
 * Shows the user's feedback conversation and sends new feedback messages. showMessage fetches the
 * list for the current user id and token, replaces the RecyclerView adapter with the result and
 * scrolls to the last entry. Pressing Enter in the input calls feedback, which posts the text and,
 * on success, clears the field and calls showMessage again. Leaving by the back control or the
 * back key posts a sticky NewsEvent and returns result code 2 to the caller.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;
import com.calrotra.R;
import com.calrotra.adapter.WordsAdapter;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.WordsBean;
import com.calrotra.event.NewsEvent;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private EditText ed_words;
    private RecyclerView words;
    private WordsAdapter wordsAdapter;
    private XRefreshView xRefreshView;
    /**
     * Sent as the page parameter of each list request.
     */
    private int page = 1;
    private List<WordsBean.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        showMessage();
    }

    public void init(){
        words = (RecyclerView) findViewById(R.id.words);
        ed_words = (EditText) findViewById(R.id.ed_words);
        ed_words.clearFocus();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ed_words.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press sends one message, not
                // two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ed_words.getText().toString().equals("") || ed_words.getText().toString() == null){
                        ToastUtil.show(WordsActivity.this,"内容不能为空");
                    }else {
                        // Feedback is sent only when HousekeeperApplication.isToken() returns
                        // true; otherwise the press does nothing and no message is shown.
                        if (HousekeeperApplication.isToken()) {
                            feedback();
                        }
                    }
                    // Returning false lets the EditText still receive the key for its own
                    // handling.
                    return false;
                }
                return false;
            }
        });
    }
    /**
     * Each call builds a new WordsAdapter from the response, so the list is replaced rather than
     * appended to. Only code "1001" updates the screen, and other codes leave the old list in
     * place.
     */
    public void showMessage(){
        OkGo.<WordsBean>post("https://app-host.example/appc/news/feedbackList")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .params("page",page)
                .execute(new JsonCallback<WordsBean>(WordsBean.class) {
                    @Override
                    public void onSuccess(Response<WordsBean> response) {
                        super.onSuccess(response);
                        WordsBean wordsBean = response.body();
                        if (wordsBean.getCode().equals("1001")) {
                            wordsAdapter = new WordsAdapter(wordsBean.getData(), WordsActivity.this);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(WordsActivity.this, LinearLayoutManager.VERTICAL, false);
                            words.setAdapter(wordsAdapter);
                            words.setLayoutManager(mLayoutManager);
                            // Scrolls to the last item so the newest message, such as the one just
                            // sent, is visible; with 5 items it goes to position 4.
                            words.scrollToPosition(wordsAdapter.getItemCount() - 1);

                        }
                    }
                });
    }
    /**
     * Posts the current input text. Code "1001" clears the field and reloads the list so the new
     * message appears, and "1002" shows the server's msg. Any other code, or a body that cannot be
     * parsed, is ignored.
     */
    public void feedback(){
        OkGo.<String>post("https://app-host.example/appc/news/feedback")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .params("msg_content",ed_words.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getString("code").equals("1001")){
                                ed_words.setText("");
                                showMessage();
                            }else if (json.getString("code").equals("1002")){
                                ToastUtil.show(WordsActivity.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    private void configXRfreshView(XRefreshView xRefreshView, XRefreshView.SimpleXRefreshListener simpleXRefreshListener) {
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }
    public void setXRfreshView() {
        configXRfreshView(xRefreshView, new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMessage();
                        refreshData(1, 1);
                        xRefreshView.stopRefresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMessage();
                        refreshData(1, 1);
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);
            }
        });
    }
    public void refreshData(int AGENT, int status) {
        switch (AGENT) {
            case 0:
                switch (status) {

                }
                break;
            default:
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                // Sticky, so a subscriber that registers after this activity finishes still
                // receives NewsEvent(1).
                EventBus.getDefault().postSticky(new NewsEvent(1));
                Intent it = new Intent();
                // Result code 2 with an empty Intent is delivered to the starting activity.
                // onKeyDown repeats these steps, so both exits give the same result.
                setResult(2, it);
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().postSticky(new NewsEvent(1));
            Intent it = new Intent();
            setResult(2, it);
            finish();
            // Returning true consumes the back key so the default back handling does not also run.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
