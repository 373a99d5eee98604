/*
 * Tests the category screen. It checks one vertical tab per top-level category, and an outer list
 * of subcategory rows that each hold an inner goods list. It also covers switching tabs, opening a
 * goods item's details, and a category with no goods.
 */
package com.calrotra.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;

import org.junit.Test;

import q.rorbin.verticaltablayout.VerticalTabLayout;

import static org.junit.Assert.assertEquals;

public class AllClassificationTest extends AppTest {

    private String name(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String title(VerticalTabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getChildAt(0)).getText().toString();
    }

    /** The goods row named `goods` under the category row named `category`, once listed. */
    private View goodsRow(RecyclerView list, String category, String goods) {
        // Only children currently laid out are searched, so the method returns null until the
        // matching rows are bound, which suits polling with waitUntil.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RecyclerView inner = row.findViewById(R.id.class_list);
            // The category check is part of the loop condition, so rows with another title are
            // skipped without scanning their goods.
            for (int j = 0; name(row, R.id.tv_title).equals(category) && j < inner.getChildCount(); j++) {
                if (name(inner.getChildAt(j), R.id.tv_name).equals(goods)) return inner.getChildAt(j);
            }
        }
        return null;
    }

    @Test
    public void tabsListTheirGoodsAndOpenDetails() throws Exception {
        AllClassificationActivity all = open(AllClassificationActivity.class);
        VerticalTabLayout tabs = all.findViewById(R.id.vtablayout);
        RecyclerView list = all.findViewById(R.id.server_list);
        // The wait needs both the four tabs and the first tab's goods to have loaded. The first
        // tab holds two subcategory rows.
        waitUntil(() -> tabs.getTabCount() == 4 && goodsRow(list, "深度保洁", "擦玻璃") != null);
        assertEquals("保洁服务", title(tabs, 0));
        assertEquals("居家维修", title(tabs, 2));
        assertEquals(2, list.getAdapter().getItemCount());

        tabs.getTabAt(1).performClick();
        waitUntil(() -> goodsRow(list, "空调清洗", "空调清洗") != null);
        // After switching to tab 1, the first tab's goods are gone, so the list was replaced
        // rather than added to.
        assertEquals(null, goodsRow(list, "深度保洁", "擦玻璃"));
        goodsRow(list, "厨房家电", "油烟机清洗").performClick();
        // The details screen receives the tapped item's id as the goods_id extra.
        assertEquals("104", next(all, ServiceDetailsActivity.class).getIntent().getStringExtra("goods_id"));
        tabs.getTabAt(3).performClick(); // a category with nothing in it yet
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }
}
