/*
 * Shows one comment on a goods item, with the goods summary and the first reply to that comment.
 * onCreate binds the views first and then sends one POST. Its parameters come from the launching
 * intent's extras plus the application's stored user id and token. The JSON callback fills the
 * views only when the response code is "1001", and closes the screen with a toast when it is
 * "1010". Leaving through the back row or the hardware back key both set result code 1 with an
 * empty intent before finishing, so the caller receives the same result either way.
 */
package com.calrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.bean.ReplyMessage;
import com.calrotra.utils.JsonCallback;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 回复详情
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;

    private ImageView img_head;
    private TextView tv_phone;
    private TextView tv_time;
    /**
     * Five star images, but setStar only ever changes the second to fifth, so the first keeps
     * whatever image the layout gives it.
     */
    private ImageView img_star1;
    private ImageView img_star2;
    private ImageView img_star3;
    private ImageView img_star4;
    private ImageView img_star5;
    private TextView tv_content;
    private ImageView reply_img1;
    private ImageView reply_img2;
    private ImageView reply_img3;


    private ImageView service_img;
    private TextView service_title;
    private TextView service_content;

    private TextView tv_reply;
    private TextView tv_service;

    /**
     * Holds the last parsed response; it is assigned in onSuccess and read nowhere before the
     * request returns.
     */
    private ReplyMessage replyMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        HousekeeperApplication.getInstance().addActivity(this);
        // initView must run before init, because the request callback writes straight into the
        // view fields that initView assigns.
        initView();
        init();

    }

    private void initView() {
        service_img = findViewById(R.id.service_img);

        reply_img1 = findViewById(R.id.reply_img1);
        reply_img2 = findViewById(R.id.reply_img2);
        reply_img3 = findViewById(R.id.reply_img3);

        img_head = findViewById(R.id.img_head);
          service_title = findViewById(R.id.service_title);
          service_content = findViewById(R.id.service_content);

        rl_back = findViewById(R.id.rl_back);
       tv_phone = findViewById(R.id.tv_phone);
       tv_time = findViewById(R.id.tv_time);
          tv_reply = findViewById(R.id.tv_reply);
          tv_content = findViewById(R.id.tv_content);
          tv_service = findViewById(R.id.tv_service);
          img_star1 = findViewById(R.id.img_star1);
          img_star2 = findViewById(R.id.img_star2);
          img_star3 = findViewById(R.id.img_star3);
          img_star4 = findViewById(R.id.img_star4);
          img_star5 = findViewById(R.id.img_star5);




        rl_back.setOnClickListener(this);
    }


    public void init() {
        // Goods id, order id, package flag and record id are read as string extras, so a missing
        // extra is sent as null. The request is tagged with this activity, so OkGo can look it up
        // or cancel it by that tag.
        OkGo.<ReplyMessage>post("https://service.example/appc/news/commentMessage")//
                .params("user_id", HousekeeperApplication.userInfoModel.getUserid())
                .params("apptoken", HousekeeperApplication.token)
                .params("goods_id", getIntent().getStringExtra("goods_id"))
                .params("order_id", getIntent().getStringExtra("order_id"))
                .params("is_package", getIntent().getStringExtra("is_package"))
                .params("rec_id", getIntent().getStringExtra("rec_id"))
                .tag(this)
                .execute(new JsonCallback<ReplyMessage>(ReplyMessage.class) {
                    @Override
                    public void onSuccess(Response<ReplyMessage> response) {
                        super.onSuccess(response);
                        replyMessage = response.body();

                        // Any code other than "1001" or "1010" leaves the screen exactly as the
                        // layout drew it.
                        if (replyMessage.getCode().equals("1001")) {

                            // Each Glide load falls back to default_03 when the image cannot be
                            // loaded.
                            Glide.with(ReplyActivity.this).load(replyMessage.getData().getOriginal_img()).error(R.drawable.default_03).into(service_img);

                            service_title.setText(replyMessage.getData().getGoods_name());
                            service_content.setText(replyMessage.getData().getGoods_remark());

                            Glide.with(ReplyActivity.this).load(replyMessage.getData().getComment().getHead_pic()).error(R.drawable.default_03).into(img_head);
                            tv_phone.setText(replyMessage.getData().getComment().getUsername());
                            // The goods rank decides which star images are filled; see setStar for
                            // the mapping.
                            setStar(replyMessage.getData().getComment().getGoods_rank());
                            tv_time.setText(replyMessage.getData().getComment().getAdd_time());
                            tv_content.setText(replyMessage.getData().getComment().getContent());


                            // At most one of the three size checks can match. For two images,
                            // slots 1 and 2 are made visible and loaded with entries 0 and 1, and
                            // slot 3 is left untouched. A list of 0 or more than 3 entries changes
                            // no image slot.
                            if(replyMessage.getData().getComment().getImg().size() == 1) {
                                reply_img1.setVisibility(View.VISIBLE);
                                Glide.with(ReplyActivity.this).load(replyMessage.getData().getComment().getImg().get(0)).error(R.drawable.default_03).into(reply_img1);
                            }
                            if(replyMessage.getData().getComment().getImg().size() == 2) {
                                reply_img1.setVisibility(View.VISIBLE);
                                reply_img2.setVisibility(View.VISIBLE);
                                Glide.with(ReplyActivity.this).load(replyMessage.getData().getComment().getImg().get(0)).error(R.drawable.default_03).into(reply_img1);
                                Glide.with(ReplyActivity.this).load(replyMessage.getData().getComment().getImg().get(1)).error(R.drawable.default_03).into(reply_img2);
                            }
                            if(replyMessage.getData().getComment().getImg().size() == 3) {
                                reply_img1.setVisibility(View.VISIBLE);
                                reply_img2.setVisibility(View.VISIBLE);
                                reply_img3.setVisibility(View.VISIBLE);
                                Glide.with(ReplyActivity.this).load(replyMessage.getData().getComment().getImg().get(0)).error(R.drawable.default_03).into(reply_img1);
                                Glide.with(ReplyActivity.this).load(replyMessage.getData().getComment().getImg().get(1)).error(R.drawable.default_03).into(reply_img2);
                                Glide.with(ReplyActivity.this).load(replyMessage.getData().getComment().getImg().get(2)).error(R.drawable.default_03).into(reply_img3);
                            }

                            // Only the first entry of the parent_id list is shown: its content
                            // becomes the reply text and its username the replier's name.
                            tv_reply.setText(replyMessage.getData().getComment().getParent_id().get(0).getContent());
                            tv_service.setText(replyMessage.getData().getComment().getParent_id().get(0).getUsername());

                        } else if (replyMessage.getCode().equals("1010")) {
                            // finish only schedules the close, so the toast raised right after it
                            // still appears over the previous screen.
                            finish();
                           ToastUtil.show(ReplyActivity.this,"评论已删除");
                        }
                    }


                });
    }



    /**
     * Maps a rank to filled or empty stars two to five, counting star one as always shown. For a
     * rank of 3, stars 2 and 3 get the filled image and 4 and 5 the empty one. A rank of 1 empties
     * all four. Any value outside 1 to 5, such as 0, matches no case and leaves the stars as they
     * were.
     */
    public void setStar(int star) {
        switch (star) {
            case 1:
                img_star2.setImageResource(R.drawable.details_icon_stars);
                img_star3.setImageResource(R.drawable.details_icon_stars);
                img_star4.setImageResource(R.drawable.details_icon_stars);
                img_star5.setImageResource(R.drawable.details_icon_stars);

                break;
            case 2:
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars);
                img_star4.setImageResource(R.drawable.details_icon_stars);
                img_star5.setImageResource(R.drawable.details_icon_stars);

                break;
            case 3:
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars_fill);
                img_star4.setImageResource(R.drawable.details_icon_stars);
                img_star5.setImageResource(R.drawable.details_icon_stars);

                break;
            case 4:
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars_fill);
                img_star4.setImageResource(R.drawable.details_icon_stars_fill);
                img_star5.setImageResource(R.drawable.details_icon_stars);

                break;
            case 5:
                img_star2.setImageResource(R.drawable.details_icon_stars_fill);
                img_star3.setImageResource(R.drawable.details_icon_stars_fill);
                img_star4.setImageResource(R.drawable.details_icon_stars_fill);
                img_star5.setImageResource(R.drawable.details_icon_stars_fill);

                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back row sets the same result code 1 as the hardware back key handled in
            // onKeyDown.
            case R.id.rl_back:
                Intent it = new Intent();
                setResult(1, it);
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is taken. Returning true consumes it, so the default
        // back handling does not also close the activity without setting the result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent it = new Intent();
            setResult(1, it);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
