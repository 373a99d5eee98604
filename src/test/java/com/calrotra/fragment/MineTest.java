/*
 * Tests the fourth bottom tab of MainActivity, the fragment tagged "mine". For a guest it shows
 * only the sign-in entry. For a logged-in customer it shows the user's name, and each entry opens
 * its screen with the expected extras. mine() opens MainActivity, switches to that tab and returns
 * the fragment's view. tap() clicks one view in it and checks which activity the next started
 * intent targets, then hands the intent back so the caller can read its extras.
 */
package com.calrotra.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.activity.AddressActivity;
import com.calrotra.activity.CompanyProfileActivity;
import com.calrotra.activity.MainActivity;
import com.calrotra.activity.OrderActivity;
import com.calrotra.activity.SetUpActivity;
import com.calrotra.activity.WordsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MineTest extends AppTest {
    private MainActivity main;

    private View mine() throws Exception {
        main = open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(3).performClick();
        settle();
        // The lookup comes after settle(), because a fragment added by a transaction that is still
        // pending is not yet returned by findFragmentByTag.
        return main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    private Intent tap(View mine, int id, Class<?> screen) {
        mine.findViewById(id).performClick();
        Intent it = nextIntent(main);
        // Only the target class is compared. The extras are left to the caller, which reads them
        // from the returned intent.
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return it;
    }

    @Test
    public void guestSeesSignInOnly() throws Exception {
        View mine = mine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_signIn).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_name).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.img_setup).getVisibility());
    }

    @Test
    public void loggedInMinePageShowsUserAndOpensItsScreens() throws Exception {
        login(CUSTOMER);
        View mine = mine();
        TextView name = mine.findViewById(R.id.tv_name);
        // The name is polled rather than asserted at once, so the test tolerates the text being
        // filled in after the page first shows.
        waitUntil(() -> name.getText().toString().equals("张女士"));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_signIn).getVisibility());
        assertEquals(0, tap(mine, R.id.tv_allOrder, OrderActivity.class).getIntExtra("state", 0));
        int[] shortcuts = {R.id.ll_payoff, R.id.ll_waitService, R.id.ll_serviceing, R.id.ll_complete};
        // The four shortcuts map in order to states 0 to 3. For example, ll_serviceing at index 2
        // must send state 2.
        for (int i = 0; i < 4; i++) {
            assertEquals(i, tap(mine, shortcuts[i], OrderActivity.class).getIntExtra("state", -1));
        }
        // The in-service shortcut is opened again, this time to inspect the started OrderActivity:
        // state 2 must select the third tab of its TabLayout.
        mine.findViewById(R.id.ll_serviceing).performClick();
        OrderActivity orders = next(main, OrderActivity.class);
        assertEquals(2, ((TabLayout) orders.findViewById(R.id.tablayout)).getSelectedTabPosition());
        // The -1 default makes a missing extra fail the check instead of matching by accident. The
        // same holds for identity below.
        assertEquals(2, tap(mine, R.id.rl_address, AddressActivity.class).getIntExtra("index_sta", -1));
        tap(mine, R.id.rl_customerService, WordsActivity.class);
        tap(mine, R.id.rl_company, CompanyProfileActivity.class);
        assertEquals(1, tap(mine, R.id.img_setup, SetUpActivity.class).getIntExtra("identity", -1));
    }
}
