/*
 * Tests the second bottom tab of MainActivity, the fragment tagged "news", which lists replies to
 * a customer's reviews and marks unread ones with dots. The helpers read the fragment's list rows
 * and the tab's badge, and open a ReplyActivity by clicking a row. The main test reads an older
 * reply and then the newest one, returns the result to MainActivity and visits the words screen.
 * Along the way it checks that the row dot, the page dot and the tab badge go away step by step.
 * The other test covers a guest and a reply screen opened for a review that is expected to be
 * gone.
 */
package com.calrotra.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.activity.MainActivity;
import com.calrotra.activity.ReplyActivity;
import com.calrotra.activity.WordsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {
    private MainActivity main;
    private View news;

    private void openNews() throws Exception {
        main = open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(1).performClick();
        settle();
        news = main.getSupportFragmentManager().findFragmentByTag("news").getView();
    }

    private ListView list() {
        return news.findViewById(R.id.news_list);
    }

    private View row(int position, int id) {
        // getChildAt counts the rows currently laid out, not adapter positions. It therefore
        // matches a position only while the list is scrolled to its top.
        return list().getChildAt(position).findViewById(id);
    }

    private int badge() {
        // In the tab views the bar builds, each tab is a FrameLayout that holds the icon-and-title
        // column first and the badge second. So child 1 of tab 1 is the news badge.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(1)).getChildAt(1).getVisibility();
    }

    private ReplyActivity openReply(int position) {
        // performItemClick takes the row view, its position and its id. Here the position also
        // serves as the id.
        list().performItemClick(list().getChildAt(position), position, position);
        return next(main, ReplyActivity.class);
    }

    private int star(ReplyActivity reply, int id) {
        // An ImageView keeps no resource id, so the star is identified by the drawable resource it
        // was created from, read through the Robolectric shadow.
        return shadowOf(((ImageView) reply.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void repliesOpenAndReadingThemClearsTheBadge() throws Exception {
        login(CUSTOMER);
        openNews();
        // Both conditions are polled together, so none of the assertions below runs before the
        // rows and the badge have been filled.
        waitUntil(() -> list().getChildCount() == 2 && badge() == View.VISIBLE);
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_dot).getVisibility());
        assertEquals("感谢您的好评,期待再次为您服务!", ((TextView) row(0, R.id.tv_content)).getText().toString());
        // Only the newest reply, at position 0, carries an unread dot. The older one at position 1
        // has none.
        assertEquals(View.VISIBLE, row(0, R.id.img_dot).getVisibility());
        assertEquals(View.GONE, row(1, R.id.img_dot).getVisibility());

        ReplyActivity older = openReply(1);
        waitUntil(() -> text(older, R.id.tv_content).equals("套餐很划算,新房入住前打扫得很彻底。"));
        assertEquals("张女士", text(older, R.id.tv_phone));
        // Four filled stars followed by an empty fifth mean this older review was rated 4.
        assertEquals(R.drawable.details_icon_stars_fill, star(older, R.id.img_star4));
        assertEquals(R.drawable.details_icon_stars, star(older, R.id.img_star5));
        assertEquals("谢谢您的认可,祝您乔迁愉快!", text(older, R.id.tv_reply));
        assertEquals("客服小美", text(older, R.id.tv_service));

        ReplyActivity reply = openReply(0);
        waitUntil(() -> text(reply, R.id.tv_reply).equals("感谢您的好评,期待再次为您服务!"));
        click(reply, R.id.rl_back);
        // The back click only sets a result on ReplyActivity. The result reaches MainActivity
        // here, by hand, with the intent that started the reply. After that, row 0's dot is
        // expected to disappear.
        shadowOf(main).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        waitUntil(() -> list().getChildCount() == 2 && row(0, R.id.img_dot).getVisibility() == View.GONE);
        // This asks the server directly: once both replies are read, message_num for user 1 must
        // be 0.
        assertEquals(0, post("/appc/news/messageStatus", "user_id", "1").getJSONObject("data").getInt("message_num"));
        assertEquals(View.VISIBLE, badge()); // the desk's reply is still unread

        // Opening the words screen and coming back is what must clear the last markers. Both the
        // tab badge and the page's own dot are then expected to be gone.
        news.findViewById(R.id.rl_words).performClick();
        WordsActivity words = next(main, WordsActivity.class);
        waitUntil(() -> ((RecyclerView) words.findViewById(R.id.words)).getChildCount() == 2);
        words.findViewById(R.id.rl_back).performClick();
        waitUntil(() -> badge() == View.GONE && news.findViewById(R.id.img_dot).getVisibility() == View.GONE);
    }

    @Test
    public void guestSeesNothingAndADeletedReviewCloses() throws Exception {
        openNews();
        // A guest gets the empty-state text and no adapter items. getCount counts items, not
        // laid-out rows.
        assertEquals(View.VISIBLE, news.findViewById(R.id.tv_null).getVisibility());
        assertEquals(0, list().getCount());
        login(CUSTOMER);
        // For rec_id "3", the screen is expected to finish on its own and show the deleted-review
        // toast.
        ReplyActivity reply = open(ReplyActivity.class, new Intent().putExtra("rec_id", "3"));
        waitUntil(reply::isFinishing);
        assertEquals("评论已删除", toast());
    }
}
