/*
 * Loads MainActivity's home fragment and checks that each part opens the right screen: the banner,
 * the category grid, the home_img button, the hot list and the search bar. opened() checks the
 * component and one string extra of the next intent. page() reads the fragment's private "views"
 * list, where the banner pictures are held, so a single ad can be clicked.
 */
package com.calrotra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.activity.ActivitiesActivity;
import com.calrotra.activity.AllClassificationActivity;
import com.calrotra.activity.ComboActivity;
import com.calrotra.activity.MainActivity;
import com.calrotra.activity.SearchActivity;
import com.calrotra.activity.ServiceDetailsActivity;
import com.calrotra.app.HousekeeperApplication;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {

    private void opened(Activity from, Class<?> type, String extra, String value) {
        // Reads the intent of the next started activity from `from`.
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (extra != null) assertEquals(value, intent.getStringExtra(extra));
    }

    /** The carousel's picture of ad number `ad` (its pictures: the last ad, the ads, the first ad). */
    private View page(MainActivity main, int ad) throws Exception {
        // Reflection is used because the list of banner pictures is private.
        Field views = HomePageFragment.class.getDeclaredField("views");
        views.setAccessible(true);
        // Index 0 holds a copy of the last ad, so ad number n is at n + 1; for example, ad 0 is at
        // index 1.
        return ((List<View>) views.get(main.getSupportFragmentManager().findFragmentByTag("home"))).get(ad + 1);
    }

    @Test
    public void homePageShowsAndOpensItsParts() throws Exception {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.cycle_view_pager);
        GridView grid = main.findViewById(R.id.gridView);
        RecyclerView hot = main.findViewById(R.id.home_list);
        // Waits for the banner adapter, all 7 grid cells, all 3 hot rows and the city id, which
        // all arrive separately.
        waitUntil(() -> pager.getAdapter() != null && grid.getChildCount() == 7 && hot.getChildCount() == 3
                && "140100".equals(HousekeeperApplication.cityID));
        assertEquals("太原", ((TextView) main.findViewById(R.id.home_city)).getText().toString());
        // 5 pages hold the ads plus one copy before them and one copy after them.
        assertEquals(5, pager.getAdapter().getCount());

        page(main, 0).performClick();
        WebView web = next(main, ActivitiesActivity.class).findViewById(R.id.webview);
        assertEquals("http://www.example/activity/spring.html", shadowOf(web).getLastLoadedUrl());
        page(main, 1).performClick();
        opened(main, ServiceDetailsActivity.class, "goods_id", "102");

        assertEquals("日常保洁", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The first grid cell opens goods 101, and the seventh cell, 全部服务, opens
        // AllClassificationActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        opened(main, ServiceDetailsActivity.class, "goods_id", "101");
        assertEquals("全部服务", ((TextView) grid.getChildAt(6).findViewById(R.id.tv_name)).getText().toString());
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        opened(main, AllClassificationActivity.class, null, null);

        click(main, R.id.home_img);
        opened(main, ComboActivity.class, null, null);
        // Takes the view holder for position 2, the third hot row, which must open goods 103.
        View row = hot.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("空调清洗", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        opened(main, ServiceDetailsActivity.class, "goods_id", "103");
        click(main, R.id.home_search);
        opened(main, SearchActivity.class, null, null);
    }
}
