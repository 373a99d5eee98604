/*
 * Shows the messages screen: a row that opens the customer-service screen, an unread dot on that
 * row, and a list of reply items from the server. onCreateView finds the views, loads the data,
 * then registers for EventBus events. initData runs both network calls when
 * HousekeeperApplication.isToken() is true, and otherwise only shows the empty-state views. redDot
 * sets the row dot and posts a sticky MsgEvent. messageList refills list, which NewsAdapter and
 * onItemClick both index directly. A result code of 1 from a child screen, or a sticky NewsEvent,
 * runs initData again.
 */
package com.calrotra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.activity.ReplyActivity;
import com.calrotra.activity.WordsActivity;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.event.MsgEvent;
import com.calrotra.event.NewsEvent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息 Fragment：客服消息入口和评价回复列表
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_words;//客服消息
    private ImageView img_dot;
    private ListView news_list;
    private ImageView icon;
    private TextView tv_null;
    /**
     * Shared by the adapter and by onItemClick; only messageList's callback changes it, and it
     * always calls notifyDataSetChanged afterwards when parsing succeeds.
     */
    private List<JSONObject> list = new ArrayList<>();
    private NewsAdapter newsAdapter = new NewsAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        init(view);
        initData();
        // Registration delivers any NewsEvent already posted as sticky, which runs initData again
        // at once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void handleCallBack(Message msg) {

    }

    public void init(View view) {
        rl_words = (RelativeLayout) view.findViewById(R.id.rl_words);
        rl_words.setOnClickListener(this);
        img_dot = (ImageView) view.findViewById(R.id.img_dot);
        icon = (ImageView) view.findViewById(R.id.icon);
        tv_null = (TextView) view.findViewById(R.id.tv_null);
        news_list = (ListView) view.findViewById(R.id.news_list);
        news_list.setAdapter(newsAdapter);
        news_list.setOnItemClickListener(this);
    }

    //游客只看到空页面
    public void initData() {
        if (HousekeeperApplication.isToken()) {
            redDot();
            messageList();
        } else {
            icon.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.VISIBLE);
        }
    }

    //客服留言返回
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(NewsEvent event) {
        // Removing the sticky event stops it from being redelivered when the next view registers,
        // which would trigger another reload.
        EventBus.getDefault().removeStickyEvent(event);
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child screen that returns 1 triggers a reload,
        // whichever request code started it.
        if (resultCode == 1) {//回复详情返回（客服留言返回由 NewsEvent 刷新）
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view can register again
        // without a duplicate-registration error.
        EventBus.getDefault().unregister(this);
    }

    public void redDot() {
        OkGo.<String>post("https://api.example/appc/news/messageStatus")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // Only code 1001 changes anything; any other code leaves the dot and
                            // the event as they were.
                            if (json.getString("code").equals("1001")) {
                                JSONObject data = json.getJSONObject("data");
                                // Read before the dot changes: a missing feedback_num throws, and
                                // both the dot and the event are skipped.
                                int feedback_num = data.getInt("feedback_num");
                                img_dot.setVisibility(feedback_num > 0 ? View.VISIBLE : View.GONE);
                                // State is 1 when either count is positive: message_num 2 with
                                // feedback_num 0 hides this dot but still posts 1. A missing
                                // message_num throws here, after the dot has already been updated.
                                // Sticky posting lets subscribers that register later still
                                // receive the latest state.
                                EventBus.getDefault().postSticky(new MsgEvent(data.getInt("message_num") > 0 || feedback_num > 0 ? 1 : 0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void messageList() {
        OkGo.<String>post("https://api.example/appc/news/messageList")
                .tag(this)
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // Clearing before the code check means any reply other than 1001
                            // empties the list and shows the empty state; if the body is not valid
                            // JSON, the old list stays.
                            list.clear();
                            if (json.getString("code").equals("1001")) {
                                JSONArray data = json.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    list.add(data.getJSONObject(i));
                                }
                            }
                            newsAdapter.notifyDataSetChanged();
                            // The icon and the text are shown only when no items came back.
                            icon.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                            tv_null.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_words://客服消息
                startActivityForResult(new Intent(getContext(), WordsActivity.class), 2);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match list indexes because the ListView has no header rows. optString yields
        // an empty string for a missing key, so the extras are never null.
        JSONObject item = list.get(position);
        Intent it = new Intent(getContext(), ReplyActivity.class);
        it.putExtra("goods_id", item.optString("goods_id"));
        it.putExtra("order_id", item.optString("order_id"));
        it.putExtra("is_package", item.optString("is_package"));
        it.putExtra("rec_id", item.optString("rec_id"));
        // Request code 1; the reply screen returning result 1 triggers the reload in
        // onActivityResult.
        startActivityForResult(it, 1);
    }

    private class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view; every field below is set
                // on each call, so recycled rows never keep old text.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_item, parent, false);
            }
            JSONObject item = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.optString("goods_name"));
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.optString("content"));
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.optString("add_time"));
            // An is_read of 0 shows the row's unread dot; a missing is_read also reads as 0, so
            // such items show as unread.
            convertView.findViewById(R.id.img_dot).setVisibility(item.optInt("is_read") == 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
