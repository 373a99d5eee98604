/*
 * Checks SearchActivity's search history. Each search made with the keyboard's search action is
 * added to the history. The history is shown with the newest term first, is kept when a new
 * SearchActivity is opened, and is cleared by img_eliminate. history() reads the rows that are
 * actually on screen, so it waits until every item has a row.
 */
package com.calrotra.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class SearchTest extends AppTest {

    /**
     * Sends IME_ACTION_SEARCH to the box, the same action the keyboard's search key sends.
     */
    private void search(SearchActivity s, String term) {
        type(s, R.id.ed_search, term);
        ((EditText) s.findViewById(R.id.ed_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The history as listed, once the search box is emptied. */
    private List<String> history(SearchActivity s) throws Exception {
        // The history list appears when the search box is empty, so the box is cleared before the
        // list is read.
        type(s, R.id.ed_search, "");
        RecyclerView list = s.findViewById(R.id.history_list);
        // Rows are read as child views. Until layout finishes, getChildCount can be less than the
        // number of items and rows would be missed.
        waitUntil(() -> !list.isLayoutRequested() && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        return names;
    }

    @Test
    public void historyKeptNewestFirstAndCleared() throws Exception {
        SearchActivity s = open(SearchActivity.class);
        search(s, "保洁");
        search(s, "空调");
        // The later search, 空调, is listed first.
        assertEquals(asList("空调", "保洁"), history(s));
        s.finish();
        // A new SearchActivity shows the same history, so the history is stored outside the
        // activity.
        SearchActivity again = open(SearchActivity.class);
        assertEquals(asList("空调", "保洁"), history(again));
        click(again, R.id.img_eliminate);
        assertEquals(asList(), history(again));
        // Clearing is also kept: a fresh SearchActivity shows an empty list.
        assertEquals(asList(), history(open(SearchActivity.class)));
    }

    @Test
    public void emptyTermIsNotKept() throws Exception {
        SearchActivity s = open(SearchActivity.class);
        search(s, "");
        // Searching for an empty term adds nothing to the history.
        assertEquals(asList(), history(s));
    }
}
