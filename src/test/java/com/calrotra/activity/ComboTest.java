/*
 * Tests the package screens. It covers the package list and a package's detail page with its name,
 * price, item list and reviews tab. It then books the package into OrderDownActivity, checking the
 * package's items and total. A second test checks the empty review state for a package that has no
 * reviews.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ComboTest extends AppTest {

    private RecyclerView list(ComboDetailActivity a) {
        return (RecyclerView) a.findViewById(R.id.server_list);
    }

    /**
     * The tab views sit in the TabLayout's first child, so child 1 of that strip is the reviews
     * tab.
     */
    private void showReviews(ComboDetailActivity a) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void packageListDetailsReviewsAndBooking() throws Exception {
        login(CUSTOMER);
        ComboActivity combos = open(ComboActivity.class);
        RecyclerView rows = (RecyclerView) combos.findViewById(R.id.combo_list);
        // The wait requires both packages to be laid out, not only the adapter to be set.
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals("新居开荒套餐", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).performClick();
        ComboDetailActivity a = next(combos, ComboDetailActivity.class);
        // specificationsModel is read directly as the sign that the detail request has returned.
        waitUntil(() -> a.specificationsModel != null && list(a).getAdapter() != null);
        assertEquals("新居开荒套餐", text(a, R.id.tv_name));
        assertEquals("699.0元", text(a, R.id.tv_price));
        // Before the reviews tab is chosen, the list shows the package's single item.
        assertEquals(1, list(a).getAdapter().getItemCount());
        showReviews(a);
        // The same RecyclerView is reused for reviews. tv_text exists only in a review row, so
        // finding it shows the content was swapped.
        waitUntil(() -> list(a).getChildCount() == 1 && list(a).getChildAt(0).findViewById(R.id.tv_text) != null);
        assertEquals("套餐很划算,新房入住前打扫得很彻底。",
                ((TextView) list(a).getChildAt(0).findViewById(R.id.tv_text)).getText().toString());

        click(a, R.id.btn_bespoke);
        OrderDownActivity order = next(a, OrderDownActivity.class);
        LinearLayout items = (LinearLayout) order.findViewById(R.id.ll_specifications);
        // Each package item becomes its own TextView, written as the name, two spaces, then * and
        // the count.
        assertEquals(2, items.getChildCount());
        assertEquals("6小时  *1", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("挂机  *2", ((TextView) items.getChildAt(1)).getText().toString());
        assertEquals("699.0元", text(order, R.id.tv_total));
    }

    @Test
    public void packageWithoutReviewsShowsNone() throws Exception {
        // No login is done here, and package 302 is opened directly by its goods_id.
        ComboDetailActivity a = open(ComboDetailActivity.class, new Intent().putExtra("goods_id", "302"));
        waitUntil(() -> list(a).getAdapter() != null);
        showReviews(a);
        // With no reviews, the empty view shows and the list is hidden.
        waitUntil(() -> a.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a).getVisibility());
    }
}
