/*
 * Tests the review screen. It chooses stars, writes text, and adds an album photo and a camera
 * photo. The camera works only after a permission prompt whose confirm button opens the app's
 * settings page. After submitting, it checks through the stub server that the order and the goods
 * both record the review. A second test checks that a review the server refuses leaves the form
 * open with its text.
 */
package com.calrotra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calrotra.AppTest;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EvaluateTest extends AppTest {

    private EvaluateActivity evaluate(String orderId, String goodsId) throws Exception {
        // Logs in as the customer first, because the review is sent as the logged-in user.
        login(CUSTOMER);
        return open(EvaluateActivity.class, new Intent().putExtra("order_id", orderId).putExtra("goods_id", goodsId).putExtra("is_package", "0"));
    }

    // taps a photo slot and a choice of its popup; returns the screen it started for a result
    private Intent photo(EvaluateActivity e, int slot, int choice) {
        click(e, slot);
        // The slot's choices live in a PopupWindow, found as the latest one the application
        // showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        // Returns null when the choice started nothing, as with the camera before the permission
        // is granted.
        return shadowOf(e).getNextStartedActivity();
    }

    @Test
    public void starsTextAndPhotosAreSentAndTheOrderShowsItsReview() throws Exception {
        EvaluateActivity e = evaluate("1003", "104");
        // The third star should give a rank of 3, checked at the end against the stored review.
        click(e, R.id.img_star3);
        type(e, R.id.eva_content, "师傅很专业");
        // A small real JPEG is written so that the album result points at a file that can be
        // decoded.
        File jpg = new File(e.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent album = photo(e, R.id.img_photo0, R.id.ll_Album);
        assertEquals(Intent.ACTION_PICK + " image/*", album.getAction() + " " + album.getType());
        shadowOf(e).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // Filling slot 0 reveals slot 1, so each added photo opens the next slot.
        assertEquals(View.VISIBLE, e.findViewById(R.id.img_photo1).getVisibility());

        // Without the camera permission, the choice starts nothing and a dialog asks for it.
        // Confirming opens this package's details page in system settings.
        assertEquals(null, photo(e, R.id.img_photo1, R.id.ll_camera));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要开启权限才能使用此功能", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(e).peekNextStartedActivity() != null);
        Intent settings = nextIntent(e);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.calrotra", settings.getAction() + " " + settings.getData());
        // Once the permission is granted, the same choice starts the capture intent. Its result
        // carries the bitmap in the data extra.
        shadowOf(e.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = photo(e, R.id.img_photo1, R.id.ll_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(e).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, e.findViewById(R.id.img_photo2).getVisibility());

        // Submitting should finish the screen. Two photos were added, so the stored review must
        // list two images.
        click(e, R.id.btn_commit);
        waitUntil(e::isFinishing);
        assertEquals("评价成功", toast());
        // The order's look_btn must read 1 after the review.
        assertEquals("1", post("/appc/user/orderDetail", "user_id", HousekeeperApplication.userInfoModel.getUserid(), "apptoken",
                HousekeeperApplication.token, "order_id", "1003").getJSONObject("data").getString("look_btn"));
        // goodsInfo with type 2 returns review data. Its first entry must hold the text, rank 3
        // and two images.
        JSONObject review = post("/appc/goods/goodsInfo", "goods_id", "104", "type", "2").getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals("师傅很专业 3 2", review.getString("content") + " " + review.getString("goods_rank") + " " + review.getJSONArray("img").length());
    }

    @Test
    public void refusedReviewKeepsTheForm() throws Exception {
        // The server refuses the review for order 1004 with the message 该订单已评价, and the screen
        // shows that message as a toast.
        EvaluateActivity e = evaluate("1004", "102");
        type(e, R.id.eva_content, "再评一次");
        click(e, R.id.btn_commit);
        waitUntil(() -> "该订单已评价".equals(toast()));
        // The screen stays open with the typed text, so nothing needs retyping.
        assertFalse(e.isFinishing());
        assertEquals("再评一次", text(e, R.id.eva_content));
    }
}
