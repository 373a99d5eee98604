/*
 * Runs a search screen that keeps submitted queries in a local database through SearchDao and
 * shows them beside a flow of hot-search tags. onCreate binds the views, builds the history
 * adapter over list_history, loads the history, and then fills the tag layout. initHistory calls
 * the adapter that initData creates, so that order has to stay. Submitting from the keyboard's
 * search action stores the text and reloads the history. The text watcher switches which sections
 * are visible depending on whether the box is empty, and it caps input at 200 characters.
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrotra.R;
import com.calrotra.adapter.OnItemClickListener;
import com.calrotra.adapter.SearchHistoryAdapter;
import com.calrotra.adapter.TagAdapter;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.greendao.SearchDao;
import com.calrotra.greendao.SearchHistory;
import com.calrotra.tagtextview.FlowTagLayout;
import com.calrotra.tagtextview.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener, OnItemClickListener, View.OnClickListener {


    private TextView tv_cancel;//取消
    private FlowTagLayout flowtag_layout;//热搜词语
    private EditText ed_search;//搜索框
    private RecyclerView history_list;
    private ImageView img_eliminate;//消除历史记录
    private TextView tv_host;
    private RelativeLayout rl_lately;
    private LinearLayout ll_null;


    /**
     * Tag adapter for the hot-search flow, filled from list_host by initDataTag.
     */
    private TagAdapter<String> tagadapter;

    /**
     * list_history is the same list object handed to SearchHistoryAdapter. Both initHistory and
     * the text watcher clear it and refill it in place.
     */
    List<String> list_host = new ArrayList<>();
    List<String> list_history = new ArrayList<>();
    SearchHistoryAdapter searchHistoryAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        HousekeeperApplication.getInstance().addActivity(this);
        init();
        initData();
        initHistory();
        initFlow();
    }


    public void init() {


        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        flowtag_layout = findViewById(R.id.flowtag_layout);

        ed_search = findViewById(R.id.ed_search);
        ed_search = findViewById(R.id.ed_search);
        // Both the keyboard action listener and the text watcher are attached to the search box,
        // so submitting and typing each drive the screen.
        ed_search.setOnEditorActionListener(this);
        ed_search.addTextChangedListener(mTextWatcher);
        history_list = findViewById(R.id.history_list);
        img_eliminate = findViewById(R.id.img_eliminate);
        img_eliminate.setOnClickListener(this);
        tv_host = findViewById(R.id.tv_host);
        rl_lately = findViewById(R.id.rl_lately);
        ll_null = findViewById(R.id.ll_null);
    }

    public void initData() {

        // Fixed hot-search entries; initFlow later passes them to the tag adapter.
        list_host.add("dd");
        list_host.add("dd");
        list_host.add("dd");

        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchHistoryAdapter = new SearchHistoryAdapter(list_history, this, this);
        history_list.setLayoutManager(mLayoutManager);
        history_list.setAdapter(searchHistoryAdapter);
    }

    public void initFlow() {

        tagadapter = new TagAdapter<>(this);
        // Single-check mode allows at most one tag to be selected at a time.
        flowtag_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        flowtag_layout.setAdapter(tagadapter);
        flowtag_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        sb.append(parent.getAdapter().getItem(i));
                    }

                }
            }
        });
        initDataTag();
    }

    private void initDataTag() {
        tagadapter.onlyAddAll(list_host);
    }

    /**
     * 实时搜索历史
     */
    public void initHistory() {
        // Clearing first keeps repeated calls, after inserts or deletes, from duplicating entries.
        list_history.clear();
        List<SearchHistory> lsit_searchhistory = SearchDao.queryAll();

        // Walks the queried records from last to first, so history appears in the reverse of
        // queryAll's order; records A, B, C are listed as C, B, A.
        for (int i = lsit_searchhistory.size() - 1; i >= 0; i--) {
            list_history.add(lsit_searchhistory.get(i).getName());
        }
        searchHistoryAdapter.updateData(list_history);
    }


    /**
     * 点击搜索时保存搜索记录
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent key) {
        // Only the search action is handled, and empty text is ignored. The method always returns
        // false, so the event is not marked as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            String edid = ed_search.getText().toString();
            if (edid != null && !edid.equals("")) {
                //添加到数据库
                SearchHistory searchHistory = new SearchHistory(null,edid);
                // The record is built with null as its first argument and the typed text as its
                // name. initHistory then re-reads every stored record, so the new query shows in
                // the list.
                SearchDao.insert(searchHistory);
                initHistory();

                // After a submit, the empty view and the hot-search section are shown, while the
                // recent-history header and list are hidden.
                ll_null.setVisibility(View.VISIBLE);//展示空制图
                tv_host.setVisibility(View.VISIBLE);//展示热门搜索
                flowtag_layout.setVisibility(View.VISIBLE);//展示热门搜索内容
                rl_lately.setVisibility(View.GONE);//隐藏最近历史
                history_list.setVisibility(View.GONE);//历史搜索关闭
            }

        }
        return false;
    }


    TextWatcher mTextWatcher = new TextWatcher() {

        // Keeps the sequence handed to beforeTextChanged; afterTextChanged compares its length
        // with charMaxNum.
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 200;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // While the box holds text, the hot-search and recent sections are hidden. The history
            // list is shown with its contents replaced by three fixed entries.
            if (ed_search.getText().toString() != null && !ed_search.getText().toString().equals("")) {
                ll_null.setVisibility(View.GONE);//隐藏空制图
                history_list.setVisibility(View.VISIBLE);//展示历史搜索
                tv_host.setVisibility(View.GONE);//隐藏热门搜索
                rl_lately.setVisibility(View.GONE);//隐藏最近历史
                flowtag_layout.setVisibility(View.GONE);//隐藏热门搜索内容
                list_history.clear();
                list_history.add("ddd");
                list_history.add("ddd");
                list_history.add("ddd");

                searchHistoryAdapter.updateData(list_history);

            } else {
                // Once the box is empty again, the hot-search and recent-history sections come
                // back, and the list is reloaded from the database.
                ll_null.setVisibility(View.GONE);//隐藏空制图
                history_list.setVisibility(View.VISIBLE);//展示历史搜索
                tv_host.setVisibility(View.VISIBLE);//展示热门搜索
                rl_lately.setVisibility(View.VISIBLE);//展示最近历史
                flowtag_layout.setVisibility(View.VISIBLE);
                initHistory();
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = ed_search.getSelectionStart();
            editEnd = ed_search.getSelectionEnd();
            // Past 200 characters, one character before the cursor is cut up to the selection end;
            // with the cursor at 201, the range 200 to 201 is deleted. Setting the shortened text
            // back on the box runs this watcher again.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(editStart - 1, editEnd);
                int mend = editStart;
                ed_search.setText(s);
                ed_search.setSelection(mend);
            }


        }
    };

    /**
     * The history adapter's item callbacks are accepted but trigger nothing.
     */
    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onItemCancel(View view, int position) {

    }

    @Override
    public void onItemAction(View view, int position) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_eliminate:
                // Deleting every stored query and then reloading leaves the history list empty.
                SearchDao.deleteAll();
                initHistory();
                break;
        }
    }


}
