/*
 * Logs in as staff through MainActivity's guest "mine" tab, the LoginActivity chooser and
 * LoginStaffActivity. It then checks that MainActivity shows staff fragments and their pages:
 * info, income with its details and month picker, and settings. tab() clicks an item in the bottom
 * bar and looks up the fragment by tag, so the staff tests expect the tags "staffOrder" and
 * "staffMine" where a guest gets "mine".
 */
package com.calrotra.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.fragment.StaffMineFragment;
import com.calrotra.fragment.StaffOrderFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffTest extends AppTest {

    private Fragment tab(MainActivity main, int position, String tag) throws Exception {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(position).performClick();
        // The fragment change finishes only after settle, so the lookup by tag runs after it.
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private LoginStaffActivity staffLogin(String password) throws Exception {
        Fragment mine = tab(open(MainActivity.class), 3, "mine");
        mine.getView().findViewById(R.id.tv_signIn).performClick();
        LoginActivity chooser = next(mine.getActivity(), LoginActivity.class);
        click(chooser, R.id.btn_user);
        // The customer button is checked first, then the staff button opens LoginStaffActivity.
        assertEquals(LoginUserActivity.class.getName(), nextIntent(chooser).getComponent().getClassName());
        click(chooser, R.id.btn_staff);
        LoginStaffActivity staff = next(chooser, LoginStaffActivity.class);
        type(staff, R.id.ed_phone, STAFF);
        type(staff, R.id.ed_password, password);
        click(staff, R.id.btn_login);
        // A toast appears whether the login succeeds or fails, so both tests can wait for it.
        waitUntil(() -> toast() != null);
        return staff;
    }

    @Test
    public void staffLogsInAndOpensTheStaffPages() throws Exception {
        LoginStaffActivity staff = staffLogin(PASSWORD);
        MainActivity main = next(staff, MainActivity.class);
        assertTrue(staff.isFinishing());
        // MainActivity is reopened with user_state 2, which selects the staff tabs.
        assertEquals(2, main.getIntent().getIntExtra("user_state", 0));
        assertTrue(tab(main, 2, "staffOrder") instanceof StaffOrderFragment);
        Fragment staffMine = tab(main, 3, "staffMine");
        assertTrue(staffMine instanceof StaffMineFragment);
        View mine = staffMine.getView();

        mine.findViewById(R.id.rl_info).performClick();
        next(main, UserInfoActivity.class);

        mine.findViewById(R.id.rl_income).performClick();
        MyIncomeActivity income = next(main, MyIncomeActivity.class);
        // The total and the monthly income come from the server, so the test waits for the total
        // first.
        waitUntil(() -> text(income, R.id.tv_total).equals("￥1900"));
        assertEquals("￥1000", text(income, R.id.tv_month));
        click(income, R.id.rl_income_detail);
        IncomeDetailActivity detail = next(income, IncomeDetailActivity.class);
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.income_list)).getAdapter().getItemCount());
        click(detail, R.id.img_time);
        assertTrue(detail.mPwTime.isShowing());
        View picker = detail.mPwTime.getContentView();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2024);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(3);
        picker.findViewById(R.id.btn_time_submit).performClick();
        // The chosen month is shown with two digits, and the picker closes after submit.
        assertEquals("2024年03月", text(detail, R.id.tv_time));
        assertFalse(detail.mPwTime.isShowing());

        mine.findViewById(R.id.rl_setUp).performClick();
        SetUpActivity setUp = next(main, SetUpActivity.class);
        // The staff settings screen hides the user information row.
        assertEquals(View.GONE, setUp.findViewById(R.id.rl_information).getVisibility());
    }

    @Test
    public void wrongStaffPasswordIsRefused() throws Exception {
        LoginStaffActivity staff = staffLogin("654321");
        assertEquals("账号或密码错误", toast());
        // No activity is started after a refused login, and no token is stored.
        assertNull(shadowOf(staff).getNextStartedActivity());
        assertNull(HousekeeperApplication.token);
    }
}
