/*
 * Exercises the main screen: switching its four bottom tabs, the unread badge, the exit on a
 * second back press, keeping the home page across recreation, and rebuilding the news and mine
 * pages. Tabs are switched by clicking children of the bottom navigation bar and then flushing
 * fragment transactions, so each check sees the fragment that was just selected. The badge tests
 * rely on the server's unread state for the logged-in user and on a sticky MsgEvent posted before
 * the screen opens.
 */
package com.calrotra.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.event.MsgEvent;
import com.calrotra.fragment.HomePageFragment;
import com.calrotra.fragment.MineFragment;
import com.calrotra.fragment.NewsFragment;
import com.calrotra.fragment.OrderFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    private Fragment tab(MainActivity main, int position, String tag) {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(position).performClick();
        // Position and tag must match: 0 home, 1 news, 2 order, 3 mine. Running pending
        // transactions applies the switch before the lookup, otherwise the fragment could still be
        // hidden or not yet added.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, page.isVisible());
        return page;
    }

    private void back(MainActivity main) {
        // Only a key-down event is sent, and the screen acts on it alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsBadgeAndBackTwice() throws Exception {
        login(CUSTOMER);
        MainActivity main = open(MainActivity.class);
        // The customer starts with unread messages, so the badge has to appear before anything is
        // read.
        waitUntil(() -> !main.mBadgeItem.isHidden());
        // the customer reads the review reply and the desk's answer elsewhere
        post("/appc/news/commentMessage", "user_id", "1", "apptoken", HousekeeperApplication.token, "rec_id", "1");
        post("/appc/news/feedbackList", "user_id", "1", "apptoken", HousekeeperApplication.token);
        // With both messages read on the server, opening the news tab lets the badge clear.
        assertTrue(tab(main, 1, "news") instanceof NewsFragment);
        waitUntil(() -> main.mBadgeItem.isHidden());
        assertTrue(tab(main, 2, "order") instanceof OrderFragment);
        assertTrue(tab(main, 3, "mine") instanceof MineFragment);
        assertTrue(tab(main, 0, "home") instanceof HomePageFragment);
        // Switching tabs hides the previous fragment instead of removing it, so mine is still
        // found by its tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());

        click(main, R.id.home_search);
        SearchActivity search = next(main, SearchActivity.class);
        back(main);
        // The first back press only warns. The second finishes the main screen and also the search
        // screen it started.
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(search.isFinishing());
    }

    @Test
    public void badgeStaysHiddenWithNothingUnread() throws Exception {
        login("13800000004");
        EventBus.getDefault().postSticky(new MsgEvent(1)); // shown until messageStatus answers
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.mBadgeItem.isHidden());
    }

    @Test
    public void turningThePhoneKeepsTheRestoredHomePage() throws Exception {
        // No login here. setup runs the full lifecycle, and recreate rebuilds the activity as a
        // rotation would, with the fragment manager restoring its fragments. Home must still be
        // the visible one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void messagesAndMinePagesCanBeBuiltAgain() throws Exception {
        login(CUSTOMER);
        MainActivity main = open(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        for (Fragment page : new Fragment[]{tab(main, 1, "news"), tab(main, 3, "mine")}) {
            fm.beginTransaction().detach(page).commitNow();
            // Detaching and attaching destroys and rebuilds the page's view. Each page must still
            // be registered on the default EventBus afterwards.
            fm.beginTransaction().attach(page).commitNow(); // its view is made again
            assertTrue(EventBus.getDefault().isRegistered(page));
        }
    }
}
