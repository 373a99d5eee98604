package com.calrotra.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.calrotra.AppTest;
import com.calrotra.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoPagesTest extends AppTest {

    // the carousel picture on screen
    private View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (pager.getWidth() > 0 && v.getLeft() == pager.getScrollX()) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void companyProfileProtocolAndCarouselActivityPage() throws Exception {
        CompanyProfileActivity company = open(CompanyProfileActivity.class);
        assertEquals("公司简介", text(company, R.id.tv_title));
        assertEquals(company.getString(R.string.company_profile), text(company, R.id.tv_content));
        assertFalse(text(company, R.id.tv_content).isEmpty());
        click(company, R.id.rl_back);
        assertTrue(company.isFinishing());

        LoginUserActivity login = open(LoginUserActivity.class);
        click(login, R.id.protocol);
        ProtocolActivity protocol = next(login, ProtocolActivity.class);
        assertEquals("用户协议", text(protocol, R.id.tv_title));
        assertEquals(protocol.getString(R.string.protocol), text(protocol, R.id.tv_content));

        // the first carousel picture is the seed's activity (media_type 1)
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.cycle_view_pager);
        waitUntil(() -> shown(pager) != null);
        assertEquals(1, pager.getCurrentItem());
        shown(pager).performClick();
        ActivitiesActivity activity = next(main, ActivitiesActivity.class);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://www.example/activity/spring.html", shadowOf(web).getLastLoadedUrl());
    }
}
