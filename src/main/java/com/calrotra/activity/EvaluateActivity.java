/*
 * Collects a review for an order: a star rank from one to five, free text and up to three photos.
 * It then posts them, with the order and goods ids from the launching intent, to the comment
 * endpoint. Star taps set the shared rank field. Photo taps record the slot being filled in
 * index_img and open a bottom popup whose rows start the camera or the gallery. onActivityResult
 * compresses the returned picture into the shared bitmap and file fields, and getImgFile copies
 * them into that slot. commit reads the slots and closes the screen only when the server answers
 * code "1001".
 */
package com.calrotra.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.utils.BitmapCompress;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every tappable view, including the popup rows, goes
 * through the single onClick switch on view id.
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private ImageView img_photo0;
    private ImageView img_photo1;
    private ImageView img_photo2;

    private ImageView img_star1;
    private ImageView img_star2;
    private ImageView img_star3;
    private ImageView img_star4;
    private ImageView img_star5;
    private RatingBar ratingBar;
    private Button btn_commit ;
    private EditText eva_content ;
    //评价的凭证图片
    Bitmap bitmap = null;
    /**
     * Holds the latest compressed image from onActivityResult until getImgFile copies it into the
     * slot named by index_img.
     */
    File file;
    /**
     * Upload file for each slot, where null means the slot is empty. commit only sends a filled
     * run that starts at photo0.
     */
    File photo0,photo1,photo2;
   //商品评分
    private int rank = 5 ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        HousekeeperApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        img_photo0 = (ImageView) findViewById(R.id.img_photo0);
        img_photo1 = (ImageView) findViewById(R.id.img_photo1);
        img_photo2 = (ImageView) findViewById(R.id.img_photo2);
        img_star1 = (ImageView) findViewById(R.id.img_star1);
        img_star2 = (ImageView) findViewById(R.id.img_star2);
        img_star3 = (ImageView) findViewById(R.id.img_star3);
        img_star4 = (ImageView) findViewById(R.id.img_star4);
        img_star5 = (ImageView) findViewById(R.id.img_star5);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        eva_content = (EditText) findViewById(R.id.eva_content);
        img_photo0.setOnClickListener(this);
        img_photo1.setOnClickListener(this);
        img_photo2.setOnClickListener(this);

        img_star1.setOnClickListener(this);
        img_star2.setOnClickListener(this);
        img_star3.setOnClickListener(this);
        img_star4.setOnClickListener(this);
        img_star5.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        // Builds the photo-source popup once during onCreate. The photo cases in onClick use
        // popuPhoneW without a null check, so it must exist before any slot can be tapped.
        initpopu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            // Star 1 never changes its own image and only empties stars 2 to 5. Each star case
            // redraws stars 2 to 5, so the row always matches the latest tap. Example: tapping
            // star 3 gives rank 3, with stars 2 and 3 filled and stars 4 and 5 empty.
            case R.id.img_star1:
                rank =1 ;
                img_star2.setImageResource(R.drawable.details_icon_stars);
                img_star3.setImageResource(R.drawable.details_icon_stars);
                img_star4.setImageResource(R.drawable.details_icon_stars);
                img_star5.setImageResource(R.drawable.details_icon_stars);
                break;
            case R.id.img_star2:
                rank =2 ;
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars);
                img_star4.setImageResource(R.drawable.details_icon_stars);
                img_star5.setImageResource(R.drawable.details_icon_stars);
                break;
            case R.id.img_star3:
                rank =3 ;
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars_fill);
                img_star4.setImageResource(R.drawable.details_icon_stars);
                img_star5.setImageResource(R.drawable.details_icon_stars);
                break;
            case R.id.img_star4:
                rank =4 ;
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars_fill);
                img_star4.setImageResource(R.drawable.details_icon_stars_fill);
                img_star5.setImageResource(R.drawable.details_icon_stars);
                break;
            case R.id.img_star5:
                rank =5 ;
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars_fill);
                img_star4.setImageResource(R.drawable.details_icon_stars_fill);
                img_star5.setImageResource(R.drawable.details_icon_stars_fill);
                break;
            // The slot index is saved before the popup opens because the picture only arrives
            // later, in onActivityResult, where getImgFile reads it to pick the slot.
            case R.id.img_photo0:
                index_img = 0;
                // All three slots anchor the popup to img_photo0. With Gravity.BOTTOM the window
                // sits at the bottom of the screen, so the anchor only lends its window.
                popuPhoneW.showAtLocation(img_photo0, Gravity.BOTTOM, 0, 0);
                // Dims the activity window while the popup is open. The popup's dismiss listener
                // brings alpha back to 1.
                backgroundAlpha(0.5f);
                break;
            case R.id.img_photo1:
                index_img = 1;
                popuPhoneW.showAtLocation(img_photo0, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
                break;
            case R.id.img_photo2:
                index_img = 2;
                popuPhoneW.showAtLocation(img_photo0, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
                break;
            case R.id.btn_commit:
               commit();
                break;
            // Camera row, reachable only from the popup, whose rows share this listener.
            case R.id.ll_camera:
                popuPhoneW.dismiss();
                // Without the CAMERA permission the camera is not opened. The dialog's settings
                // button opens this app's system details page so the permission can be granted
                // there, and cancel only closes the dialog.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    new AlertDialog.Builder(this).setMessage("需要开启权限才能使用此功能").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消",null).create().show();
                }else {
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//打开系统相机
                    // Request code 2 tells onActivityResult to read the bitmap from the result
                    // extras.
                    startActivityForResult(intent2,2);//识别码随便设置以便找到回调
                }
                break;
            // Gallery row. Request code 1 tells onActivityResult to decode the picked image from
            // its uri.
            case R.id.ll_Album:
                popuPhoneW.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK);//通过Intent.ACTION_PICK方法来跳转，设置访问的是照片源
                intent1.setType("image/*");
                startActivityForResult(intent1, 1);//设置Type和识别码
                break;
            case R.id.ll_cancel:
                popuPhoneW.dismiss();
                break;
        }
    }
    /**
     * Sends the review with whichever photos are filled. The rank, the text and the intent extras
     * go as plain parameters, and images go as file parts img1 to img3. The nesting only uploads a
     * consecutive run from photo0: with photo0 and photo2 set but photo1 empty, only img1 is sent.
     * Every branch repeats the same response handling.
     */
    public void commit(){
        Map<String, String> map = new HashMap<>();
        map.put("user_id", HousekeeperApplication.userInfoModel.getUserid());
        map.put("apptoken", HousekeeperApplication.token);
        // order_id, goods_id and is_package come from the launching intent, and getStringExtra
        // gives null for a missing extra.
        map.put("order_id", getIntent().getStringExtra("order_id"));
        map.put("content",eva_content.getText().toString());
        map.put("goods_id", getIntent().getStringExtra("goods_id"));
        // rank starts at 5, so a review sent without touching the stars rates five.
        map.put("goods_rank", String.valueOf(rank));
        map.put("is_package", getIntent().getStringExtra("is_package"));
        if(photo0 != null){
            if (photo1 != null){
                if (photo2 != null){
                    OkGo.<String>post("https://api.service.example/appc/user/addComment")
                            .tag(this)
                            .params(map)
                            .params("img1", photo0)
                            .params("img2", photo1)
                            .params("img3", photo2)
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                    try {
                                        JSONObject json = new JSONObject(response.body());
                                        // Code "1001" is the only success: the server's msg is
                                        // shown and the screen closes. Any other code shows msg
                                        // and keeps the form for another try. A body that is not
                                        // valid JSON only logs the stack trace, so nothing is
                                        // shown.
                                        if (json.getString("code").equals("1001")) {
                                            ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                            finish();
                                        } else {
                                            ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else {
                    // photo2 is empty, so only the first two slots are uploaded.
                    OkGo.<String>post("https://api.service.example/appc/user/addComment")
                            .tag(this)
                            .params(map)
                            .params("img1", photo0)
                            .params("img2", photo1)
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                    try {
                                        JSONObject json = new JSONObject(response.body());
                                        // Same rule as above: only code "1001" closes the screen.
                                        if (json.getString("code").equals("1001")) {
                                            ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                            finish();
                                        } else {
                                            ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }else {
                // photo1 is empty, so only img1 is sent, even if photo2 holds a picture.
                OkGo.<String>post("https://api.service.example/appc/user/addComment")
                        .tag(this)
                        .params(map)
                        .params("img1", photo0)
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                try {
                                    JSONObject json = new JSONObject(response.body());
                                    if (json.getString("code").equals("1001")) {
                                        ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                        finish();
                                    } else {
                                        ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }else {
            // With no first photo only the text and rank are sent, and any later slots are
            // ignored.
            OkGo.<String>post("https://api.service.example/appc/user/addComment")
                    .tag(this)
                    .params(map)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                if (json.getString("code").equals("1001")) {
                                    ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                    finish();
                                } else {
                                    ToastUtil.show(EvaluateActivity.this, json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//startActivityForResult()返回结果
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent leaves every slot as it was. resultCode is not consulted.
        if (null != data) {
            switch (requestCode) {
                case 1://从图库回来
                    Uri uri = data.getData();
                    // Decodes the picked uri into the shared bitmap and compresses it to a file.
                    // getImgFile then puts both into the slot chosen when the popup opened.
                    bitmap = BitmapCompress.decodeUriBitmap(EvaluateActivity.this,uri);
                    file = BitmapCompress.compressImage(bitmap);
                    getImgFile();
                    break;
                case 2://从相机回来
                    // The camera was started without an output uri, so the picture comes back as a
                    // Bitmap under the "data" extra. A missing bundle leaves the slot unchanged.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        bitmap = (Bitmap) bundle.get("data");
                        file = BitmapCompress.compressImage(bitmap);
                        getImgFile();
                    }
                    break;
            }
        }
    }
    /**
     * 弹框内容
     */
    private View popview1;
    private LinearLayout ll_Album;
    private LinearLayout ll_camera;
    private LinearLayout ll_cancel;
    private PopupWindow popuPhoneW;

    /**
     * 初始化弹框
     */
    private void initpopu() {
        // Inflated without a parent, so the width and height given to the PopupWindow below decide
        // its size.
        this.popview1 = LayoutInflater.from(this).inflate(R.layout.popu_register_head, null);
        this.ll_Album = (LinearLayout) this.popview1.findViewById(R.id.ll_Album);
        this.ll_camera = (LinearLayout) this.popview1.findViewById(R.id.ll_camera);
        this.ll_cancel = (LinearLayout) this.popview1.findViewById(R.id.ll_cancel);

        // The rows reuse this activity's onClick, where their ids are the ll_Album, ll_camera and
        // ll_cancel cases.
        ll_Album.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);

        // Full screen width, and only as tall as its content.
        this.popuPhoneW = new PopupWindow(this.popview1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch input while it is shown.
        this.popuPhoneW.setFocusable(true);
        this.popuPhoneW.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Each call replaces the previous mode, so only adjust resize takes effect.
        this.popuPhoneW.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Together with the background drawable below, this lets a tap outside the popup dismiss
        // it.
        this.popuPhoneW.setOutsideTouchable(true);
        //取消弹出显示
        this.popuPhoneW.setBackgroundDrawable(new BitmapDrawable());
        // Each dismissal, whether from a row, from cancel or from an outside tap, passes through
        // this listener, which undims the screen.
        popuPhoneW.setOnDismissListener(new poponDismissListener());
    }

    //设置手机屏幕背景色, 为1时取消背景色
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0.0 to 1.0. Exactly 1 counts as no dimming and clears the dim
        // flag, and any other value sets it. Example: 0.5f when the popup opens, 1f when it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes only take effect once they are written back to the window.
        getWindow().setAttributes(lp);
    }

    //添加pop窗口关闭事件
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full opacity so the screen is not left dimmed after the popup closes.
            backgroundAlpha(1f);
        }
    }

    /**
     * Slot chosen in onClick: 0, 1 or 2. It is 0 until a photo view is tapped.
     */
    int index_img;
    /**
     * Copies the latest file into the chosen slot, shows the bitmap there and reveals the next
     * slot's view, so slots open one at a time. Choosing a filled slot again replaces its file.
     * Any index other than 0 to 2 changes nothing.
     */
    public void getImgFile() {
        switch (index_img){
            case 0:
                photo0 = file;
                img_photo0.setImageBitmap(bitmap);
                // Slot 1 appears only once slot 0 has a picture, which keeps the uploads in order
                // from img1.
                img_photo1.setVisibility(View.VISIBLE);
                break;
            case 1:
                photo1 = file;
                img_photo1.setImageBitmap(bitmap);
                img_photo2.setVisibility(View.VISIBLE);
                break;
            case 2:
                photo2 = file;
                img_photo2.setImageBitmap(bitmap);
                break;
        }
    }
}
