/*
 * Tests ServiceDetailsActivity for goods 101, 102 and 103: the details, the review list and its
 * paging, the phone button, and the booking popup. Booking is made through the app's latest popup
 * window, and OrderDownActivity's first specification row and total show what was booked.
 * details() waits for both the specifications and the name, because booking depends on the
 * specifications. Each goods type checks the user's choice in its own way before OrderDownActivity
 * may open.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ServiceDetailsTest extends AppTest {

    private ServiceDetailsActivity details(String goodsId) throws Exception {
        ServiceDetailsActivity a = open(ServiceDetailsActivity.class, new Intent().putExtra("goods_id", goodsId));
        // specificationsModel is read directly because bookingWaitsForTheSpecifications shows that
        // the popup needs it.
        waitUntil(() -> a.specificationsModel != null && !text(a, R.id.tv_name).isEmpty());
        return a;
    }

    private RecyclerView list(ServiceDetailsActivity a) {
        return (RecyclerView) a.findViewById(R.id.server_list);
    }

    /**
     * Finds a view inside the popup window opened most recently in the application.
     */
    private View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * The tab layout's child 0 holds the tabs; its child 1 is the reviews tab. A first page of
     * reviews has 10 items.
     */
    private void showReviews(ServiceDetailsActivity a) throws Exception {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 10);
    }

    private OrderDownActivity book(ServiceDetailsActivity a) {
        popup(R.id.btn_bespoke_popu).performClick();
        return next(a, OrderDownActivity.class);
    }

    /**
     * Joins the first specification row and the total with a space, for example "6小时  *1 380.0元".
     */
    private String specs(OrderDownActivity o) {
        return ((TextView) ((LinearLayout) o.findViewById(R.id.ll_specifications)).getChildAt(0)).getText() + " " + text(o, R.id.tv_total);
    }

    @Test
    public void detailsReviewsPhoneAndBooking() throws Exception {
        login(CUSTOMER);
        ServiceDetailsActivity a = details("102");
        assertEquals("深度保洁", text(a, R.id.tv_title));
        assertEquals("260元起", text(a, R.id.tv_price));
        // Before the reviews tab is chosen, the list holds 2 items.
        waitUntil(() -> list(a).getAdapter().getItemCount() == 2);
        showReviews(a);
        RecyclerView.Adapter<?> firstPage = list(a).getAdapter();
        ScrollView scroll = (ScrollView) ((ViewGroup) a.findViewById(R.id.xrefreshview)).getChildAt(0);
        // Scrolls to the bottom, so the drag below, from y 400 up to 200, counts as a pull for
        // more rather than a refresh.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // to the end of the list
        long t = SystemClock.uptimeMillis();
        View pull = a.findViewById(R.id.xrefreshview);
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        // 11 items means one more review was added after the first 10.
        waitUntil(() -> list(a).getAdapter().getItemCount() == 11);
        assertSame(firstPage, list(a).getAdapter()); // the next page is added below, where the user is

        click(a, R.id.rl_phone);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent dial = nextIntent(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        click(a, R.id.btn_bespoke);
        ((ViewGroup) popup(R.id.flowtag_layout)).getChildAt(1).performClick();
        assertEquals("6小时  *1 380.0元", specs(book(a)));
    }

    @Test
    public void reviewPictureOpensBigPicture() throws Exception {
        ServiceDetailsActivity a = open(ServiceDetailsActivity.class,
                new Intent().putExtra("goods_id", "102").putExtra("index_state", 1));
        waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 10);
        GridView pictures = (GridView) list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridView);
        // Clicking the second picture of the first review must open BigPictureActivity at page 1
        // of that review's 2 pictures.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        BigPictureActivity big = next(a, BigPictureActivity.class);
        ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://img.example/comment/1b.jpg", ((List<?>) big.getIntent().getSerializableExtra("images")).get(1));
    }

    @Test
    public void bookingWaitsForTheSpecifications() throws Exception {
        login(CUSTOMER);
        // While offline the specifications never load. After settle, the booking button must not
        // open a popup.
        offline();
        ServiceDetailsActivity a = open(ServiceDetailsActivity.class, new Intent().putExtra("goods_id", "102"));
        settle();
        click(a, R.id.btn_bespoke);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void guestBookingOpensLogin() throws Exception {
        ServiceDetailsActivity a = details("102");
        click(a, R.id.btn_bespoke);
        // Without a login, the booking button opens LoginUserActivity instead of the popup.
        next(a, LoginUserActivity.class);
    }

    @Test
    public void eachTypeChecksItsChoice() throws Exception {
        login(CUSTOMER);
        // With no item counted, booking is refused and no activity starts.
        ServiceDetailsActivity multi = details("103"); // type 1: counts per item
        click(multi, R.id.btn_bespoke);
        popup(R.id.btn_bespoke_popu).performClick();
        assertEquals("请选择服务项目", toast());
        assertNull(nextIntent(multi));
        RecyclerView items = (RecyclerView) popup(R.id.choiceService_list);
        waitUntil(() -> items.getChildCount() == 2);
        items.getChildAt(0).findViewById(R.id.img_plus).performClick();
        items.getChildAt(0).findViewById(R.id.img_plus).performClick();
        // Rebinding row 0 must keep the count of 2 that the two plus clicks set; the booking then
        // reads *2 and 160.0元.
        items.getAdapter().notifyItemChanged(0); // bound again, as after scrolling off and back
        waitUntil(() -> !items.hasPendingAdapterUpdates());
        assertEquals("挂机  *2 160.0元", specs(book(multi)));

        ServiceDetailsActivity single = details("102"); // type 2: one tag
        click(single, R.id.btn_bespoke);
        ((ViewGroup) popup(R.id.flowtag_layout)).getChildAt(0).performClick(); // unselects the default
        popup(R.id.btn_bespoke_popu).performClick();
        assertEquals("请选择服务项目", toast());
        assertNull(nextIntent(single));

        ServiceDetailsActivity area = details("101"); // type 3: tag and area, at least min_area
        click(area, R.id.btn_bespoke);
        ((ViewGroup) popup(R.id.flowtag_layout)).getChildAt(1).performClick();
        // Choosing a tag fills in 90 as the area.
        assertEquals("90", ((TextView) popup(R.id.ed_acreage)).getText().toString());
        ((TextView) popup(R.id.ed_acreage)).setText("");
        popup(R.id.btn_bespoke_popu).performClick();
        assertEquals("请选择服务项目并填写面积", toast());
        ((TextView) popup(R.id.ed_acreage)).setText("89");
        popup(R.id.btn_bespoke_popu).performClick();
        assertEquals("不能小于最小服务面积", toast());
        assertNull(nextIntent(area));
        ((TextView) popup(R.id.ed_acreage)).setText("100");
        assertEquals("三居室  *100 400.0元", specs(book(area)));
    }
}
