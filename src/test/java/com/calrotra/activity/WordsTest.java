/*
 * Tests the message desk in WordsActivity. openDesk logs in and waits for the two existing rows.
 * Each row pairs the user's message with the service's reply, and send types into ed_words and
 * presses Enter to post the message. An empty message and a whitespace-only message are refused
 * with different toasts, and neither adds a row.
 */
package com.calrotra.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WordsTest extends AppTest {
    /**
     * Set by openDesk; list and row read it.
     */
    private WordsActivity words;

    private RecyclerView list() {
        return words.findViewById(R.id.words);
    }

    private View row(int position, int id) {
        // Finds the row by adapter position, so callers wait until that row is laid out.
        return list().getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private void openDesk() throws Exception {
        login(CUSTOMER);
        words = open(WordsActivity.class);
        waitUntil(() -> list().getChildCount() == 2);
    }

    private void send(String message) {
        type(words, R.id.ed_words, message);
        // A single Enter key-down is enough to send.
        words.findViewById(R.id.ed_words).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void deskShowsRepliesAndSendsAMessage() throws Exception {
        openDesk();
        assertEquals("请问周末可以预约吗?", ((TextView) row(0, R.id.tv_user)).getText().toString());
        assertEquals("周末正常服务,欢迎预约。", ((TextView) row(0, R.id.tv_service)).getText().toString());
        // The second row has no text in its left part, so that part is hidden.
        assertEquals(View.GONE, row(1, R.id.ll_left).getVisibility());
        send("明天上午能来吗");
        waitUntil(() -> list().getChildCount() == 3);
        assertEquals("明天上午能来吗", ((TextView) row(2, R.id.tv_user)).getText().toString());
        // After sending, the input box is cleared.
        assertEquals("", text(words, R.id.ed_words));
    }

    @Test
    public void emptyMessagesAreRefused() throws Exception {
        openDesk();
        send("");
        // An empty box is refused at once.
        assertEquals("内容不能为空", toast());
        send("   ");
        // Text made only of spaces gets a different toast, which appears later, so the test waits
        // for it.
        waitUntil(() -> "留言内容不能为空".equals(toast()));
        // Neither refused message adds a row.
        assertEquals(2, list().getAdapter().getItemCount());
    }
}
