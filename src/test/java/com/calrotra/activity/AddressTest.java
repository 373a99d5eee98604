/*
 * Robolectric tests of the address screens against the stub server. They cover the list rows,
 * editing through AddAddressActivity, setting the default, deleting down to the empty view, adding
 * an address with the region picker, returning a picked address to the caller, and sending guests
 * to login. Helpers read a row's text, tap a row or a view inside it, and save the form. Saving
 * cycles the list through stop and restart, so the list is back in front when the test reads it.
 */
package com.calrotra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.city.ScrollerNumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTest {

    // a row as shown: name, phone, address and its default mark
    private String row(RecyclerView rv, int i) {
        // Returns an empty string while the row has no view holder, for example before data
        // arrives or when it is off-screen. This lets waitUntil poll it.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        if (h == null) return "";
        String s = "";
        // Fields are joined with single spaces in the order name, phone, address, default mark,
        // and trim drops the trailing space.
        for (int id : new int[]{R.id.tv_name, R.id.tv_phone, R.id.tv_address, R.id.tv_default}) s += ((TextView) h.itemView.findViewById(id)).getText() + " ";
        return s.trim();
    }

    private void tap(RecyclerView rv, int i, int id) {
        // An id of 0 clicks the whole row instead of a child view. The row must already be laid
        // out.
        View h = rv.findViewHolderForAdapterPosition(i).itemView;
        (id == 0 ? h : h.findViewById(id)).performClick();
    }

    // saves the form and comes back to the list
    private void save(ActivityController<AddressActivity> list, AddAddressActivity form) throws Exception {
        click(form, R.id.btn_keep);
        // The form finishes itself after the save reply, so the test waits for that before
        // checking the toast.
        waitUntil(form::isFinishing);
        assertEquals("保存成功", toast());
        // Pause, stop, restart, start and resume run the list through the same steps as returning
        // to it from the form. The following waits expect it to show the saved data then.
        list.pause().stop().restart().start().resume();
    }

    @Test
    public void listEditsSetsDefaultDeletesAndEmpties() throws Exception {
        login(CUSTOMER);
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity a = list.get();
        RecyclerView rv = a.findViewById(R.id.address_list);
        // Row 1 is polled because the customer starts with two addresses, and the first of them is
        // the default.
        waitUntil(() -> row(rv, 1).length() > 0);
        assertEquals("张女士 13800000001 山西省太原市小店区龙城大街88号3单元502 默认地址", row(rv, 0));
        assertEquals("张先生 13800000011 山西省太原市迎泽区迎泽大街100号 设为默认", row(rv, 1));

        tap(rv, 0, R.id.tv_edit);
        AddAddressActivity edit = next(a, AddAddressActivity.class);
        waitUntil(() -> text(edit, R.id.ed_contacts).equals("张女士"));
        assertEquals("山西省/太原市/小店区 13800000001 龙城大街88号3单元502",
                text(edit, R.id.tv_address) + " " + text(edit, R.id.ed_phone) + " " + text(edit, R.id.ed_detailed));
        type(edit, R.id.ed_detailed, "龙城大街99号");
        save(list, edit);
        waitUntil(() -> row(rv, 0).equals("张女士 13800000001 山西省太原市小店区龙城大街99号 默认地址"));

        // Making row 1 the default swaps the marks on both rows. The server is then asked
        // directly, and it must report address 2 as the default.
        tap(rv, 1, R.id.tv_default);
        waitUntil(() -> "设置成功".equals(toast()) && row(rv, 1).endsWith("默认地址") && row(rv, 0).endsWith("设为默认"));
        assertEquals("2", post("/appc/user/getAddress", "user_id", HousekeeperApplication.userInfoModel.getUserid(),
                "apptoken", HousekeeperApplication.token).getJSONObject("data").getString("address_id"));

        // Deleting row 0 twice removes both addresses. With none left, the list hides and the
        // empty-state view shows.
        tap(rv, 0, R.id.tv_delete);
        waitUntil(() -> "删除成功".equals(toast()) && rv.getAdapter().getItemCount() == 1);
        tap(rv, 0, R.id.tv_delete);
        waitUntil(() -> a.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void addWithTheRegionPickerSavesANewAddress() throws Exception {
        login(CUSTOMER);
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.address_list);
        click(list.get(), R.id.btn_add);
        AddAddressActivity add = next(list.get(), AddAddressActivity.class);
        click(add, R.id.rl_address);
        // The picker opens as a dialog. Province index 3 and county index 1 are set, and tapping
        // the dialog's layout confirms the choice and closes it.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ScrollerNumberPicker) picker.findViewById(R.id.province)).setValue(3);
        ((ScrollerNumberPicker) picker.findViewById(R.id.couny)).setValue(1);
        picker.findViewById(R.id.addressdialog_linearlayout).performClick();
        assertEquals("河北省/石家庄市/桥西区", text(add, R.id.tv_address));
        assertTrue(!picker.isShowing());
        type(add, R.id.ed_contacts, "王五");
        type(add, R.id.ed_phone, "13800000099");
        type(add, R.id.ed_detailed, "中山路8号");
        save(list, add);
        // The new address is added as a third, non-default row. Scrolling to it gets its holder
        // bound before it is read.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        rv.scrollToPosition(2);
        waitUntil(() -> row(rv, 2).equals("王五 13800000099 河北省石家庄市桥西区中山路8号 设为默认"));
    }

    @Test
    public void pickedAddressGoesBackToTheOrderAndGuestsGoToLogin() throws Exception {
        // Without a login, the screen starts LoginUserActivity and finishes itself.
        AddressActivity guest = open(AddressActivity.class);
        assertEquals(LoginUserActivity.class.getName(), nextIntent(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());

        login(CUSTOMER);
        // index_sta 1 puts the list in picking mode: tapping a row finishes with result code 1 and
        // the address fields as extras.
        AddressActivity a = open(AddressActivity.class, new Intent().putExtra("index_sta", 1));
        RecyclerView rv = a.findViewById(R.id.address_list);
        waitUntil(() -> row(rv, 1).length() > 0);
        tap(rv, 1, 0);
        assertTrue(a.isFinishing());
        Intent back = shadowOf(a).getResultIntent();
        assertEquals(1, shadowOf(a).getResultCode());
        // Province, city and county come back as separate extras, unlike the joined address shown
        // in the row.
        assertEquals("2 张先生 13800000011 山西省 太原市 迎泽区 迎泽大街100号", back.getStringExtra("address_id") + " " + back.getStringExtra("consignee") + " "
                + back.getStringExtra("mobile") + " " + back.getStringExtra("province") + " " + back.getStringExtra("city") + " "
                + back.getStringExtra("couny") + " " + back.getStringExtra("address"));
    }
}
