/*
 * Full-screen pager of review images. The "images" extra supplies a list, and each item is loaded
 * by Glide into its own ImageView page, starting at the "position" extra. Tapping any image closes
 * the screen with a zoom animation.
 */
package com.calrotra.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;

import java.util.List;

/**
 * 评价大图
 */
public class BigPictureActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewpager;
    private List<?> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);
        HousekeeperApplication.getInstance().addActivity(this);
        // The list may hold any serializable items; each one is passed through String.valueOf
        // before loading, so URLs stored as strings load unchanged.
        images = (List<?>) getIntent().getSerializableExtra("images");
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigPictureActivity.this);
                imageView.setOnClickListener(BigPictureActivity.this);
                // Every page shares the activity as its click listener, which is how a tap
                // anywhere on an image reaches onClick.
                Glide.with(BigPictureActivity.this).load(String.valueOf(images.get(position))).error(R.drawable.default_03).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the index applies to the populated pager; a missing extra
        // opens the first image.
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    //点击图片关闭
    @Override
    public void onClick(View v) {
        finish();
        // Must follow finish so that the zoom pair replaces the default closing transition.
        overridePendingTransition(R.anim.zoom_big1, R.anim.zoom_big);
    }
}
