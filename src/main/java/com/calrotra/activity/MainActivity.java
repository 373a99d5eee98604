/*
 * Hosts the main screen: a four-tab bottom bar whose selection swaps fragments inside
 * fragment_view, a badge on the messages tab, and a colored view drawn under a translucent status
 * bar. onCreate sets up the status bar view, then initView builds the tabs, starts the redDot
 * request and adds the home fragment, and only then is the activity registered with EventBus. The
 * badge is driven both by redDot's server reply and by MsgEvent posts. Each tab switch hides every
 * fragment found by tag and then shows or adds the one for the tab, using staff variants when
 * user_state is 2.
 */
package com.calrotra.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.calrotra.R;
import com.calrotra.app.HousekeeperApplication;
import com.calrotra.event.MsgEvent;
import com.calrotra.fragment.HomePageFragment;
import com.calrotra.fragment.MineFragment;
import com.calrotra.fragment.NewsFragment;
import com.calrotra.fragment.OrderFragment;
import com.calrotra.fragment.StaffMineFragment;
import com.calrotra.fragment.StaffOrderFragment;
import com.calrotra.statusbar.Utils;
import com.calrotra.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    BottomNavigationBar bottomNavigationBar;
    TextBadgeItem mBadgeItem;
    FrameLayout fragment_view;
    private FragmentManager fm;
    private HomePageFragment homePageFragment;
    private NewsFragment newsFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    private StaffOrderFragment staffOrderFragment;
    private StaffMineFragment staffMineFragment;
    TextView textView;
    ViewGroup view;
    int user_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An SDK above JELLY_BEAN_MR2 means KitKat or newer; the status bar is made translucent so
        // content, and the view added below, draw beneath it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {

            Window window = getWindow();

            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);
        HousekeeperApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing; only 2 switches the order and mine tabs to
        // their staff fragments.
        user_state = getIntent().getIntExtra("user_state", 0);
        // A plain TextView as tall as the status bar, added to the decor view, gives the
        // translucent bar its background color; if the height lookup fails it is 0 pixels tall.
        textView = new TextView(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        setStatuBarColor(textView, "#FFFFFF");
        textView.setLayoutParams(lParams);
        view = (ViewGroup) getWindow().getDecorView();
        view.addView(textView);
        Utils.setStatusTextColor(true, this);

        initView();
        // Registered after initView, so a sticky MsgEvent delivered at registration finds
        // mBadgeItem already built.
        EventBus.getDefault().register(this);
    }

    public void initView() {
        HousekeeperApplication.getInstance().addActivity(this);
        fragment_view = (FrameLayout) findViewById(R.id.fragment_view);

        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);


        bottomNavigationBar.setTabSelectedListener(this);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);

        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setBarBackgroundColor(R.color.white);
        // The badge text is only spaces, so it shows as a red dot; setHideOnSelect(false) keeps it
        // visible while the messages tab is selected.
        mBadgeItem = new TextBadgeItem()
                .setBorderWidth(10)
                .setAnimationDuration(200)
                .setBackgroundColorResource(R.color.red)
                .setText("   ")
                .setHideOnSelect(false);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.home_fill, "首页").setInactiveIcon(getResources()
                .getDrawable(R.drawable.home)).setActiveColorResource(R.color.blue))
                .addItem(new BottomNavigationItem(R.drawable.news_fill,
                        "消息").setInactiveIcon(getResources().getDrawable(R.drawable.news)).setActiveColorResource
                        (R.color.blue).setBadgeItem(mBadgeItem))
                .addItem(new BottomNavigationItem(R.drawable.order_fill,
                        "订单").setInactiveIcon(getResources().getDrawable(R.drawable.order)).setActiveColorResource
                        (R.color.blue))
                .addItem(new BottomNavigationItem(R.drawable.order_icon_my,
                        "我的").setInactiveIcon(getResources().getDrawable(R.drawable.my)).setActiveColorResource
                        (R.color.blue))
                .setFirstSelectedPosition(0)
                .initialise();
        // Stays hidden until redDot or a MsgEvent reports something unread.
        mBadgeItem.hide();

        redDot();

        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Reuses a home fragment the manager already holds under this tag, for example after the
        // activity is recreated, instead of adding a second one.
        homePageFragment = (HomePageFragment) fm.findFragmentByTag("home");
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
            ft.add(R.id.fragment_view, homePageFragment, "home");
        }
        ft.commit();

    }

    /**
     * Sticky, so the last posted MsgEvent is also delivered at registration, and delivered on the
     * main thread because it changes the badge; state 1 shows the dot and any other value hides
     * it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MsgEvent event) {
        // 更新界面
        if (mBadgeItem != null) {
            if (event.getState() == 1) {
                mBadgeItem.show();
            } else {
                mBadgeItem.hide();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void redDot() {

        // Asks for unread counts for the user id stored at login. Only code "1001" changes the
        // badge: message_num 0 with feedback_num 3 shows it, both 0 hides it. data is read before
        // the code check, so a reply without data throws JSONException, which is printed and
        // leaves the badge as it was.
        OkGo.<String>post("https://api.example/appc/news/messageStatus")
                .tag(this)
                .params("user_id", HousekeeperApplication.getInstance().userInfoModel.getUserid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String code = json.getString("code");
                            JSONObject jsonObject = json.getJSONObject("data");
                            if (code.equals("1001")) {
                                int message_num = jsonObject.getInt("message_num");
                                int feedback_num = jsonObject.getInt("feedback_num");
                                if (message_num > 0 || feedback_num > 0) {
                                    mBadgeItem.show();
                                } else {
                                    mBadgeItem.hide();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onTabSelected(int position) {
        // getFragmentTransaction has already hidden every existing fragment and refreshed the
        // fields, so each case only shows its own fragment or adds a new one under the tag that
        // the next lookup uses.
        FragmentTransaction ft = getFragmentTransaction();
        switch (position) {
            case 0:
                // 首页
                if (homePageFragment == null) {
                    ft.add(R.id.fragment_view, new HomePageFragment(), "home");
                } else {
                    ft.show(homePageFragment);
                }
                setStatuBarColor(textView, "#FFFFFF");
                Utils.setStatusTextColor(true, this);
                break;
            case 1:
                // 消息
                if (newsFragment == null) {
                    ft.add(R.id.fragment_view, new NewsFragment(), "news");
                } else {
                    ft.show(newsFragment);
                }
                setStatuBarColor(textView, "#FFFFFF");
                Utils.setStatusTextColor(true, this);
                break;
            case 2:
                // 订单
                if (user_state == 2 && staffOrderFragment == null) {
                    ft.add(R.id.fragment_view, new StaffOrderFragment(), "staffOrder");
                } else if (user_state == 2) {
                    ft.show(staffOrderFragment);
                } else if (orderFragment == null) {
                    ft.add(R.id.fragment_view, new OrderFragment(), "order");
                } else {
                    ft.show(orderFragment);
                }
                setStatuBarColor(textView, "#FFFFFF");
                Utils.setStatusTextColor(true, this);

                break;
            case 3:
                // 我的
                if (user_state == 2 && staffMineFragment == null) {
                    ft.add(R.id.fragment_view, new StaffMineFragment(), "staffMine");
                } else if (user_state == 2) {
                    ft.show(staffMineFragment);
                } else if (mineFragment == null) {
                    ft.add(R.id.fragment_view, new MineFragment(), "mine");
                } else {
                    ft.show(mineFragment);
                }
                // The mine tab uses its own status bar color and every other tab uses white; below
                // SDK M setStatuBarColor ignores the color passed in.
                setStatuBarColor(textView, "#F07A44");
                Utils.setStatusTextColor(true, this);
                break;
            default:
                break;
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();

    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Fragments added in onTabSelected are never assigned to the fields directly, so the fields
     * are refreshed here by tag before any of them is hidden.
     */
    protected FragmentTransaction getFragmentTransaction() {
        FragmentManager fm = getSupportFragmentManager();
        homePageFragment = (HomePageFragment) fm.findFragmentByTag("home");
        newsFragment = (NewsFragment) fm.findFragmentByTag("news");
        orderFragment = (OrderFragment) fm.findFragmentByTag("order");
        mineFragment = (MineFragment) fm.findFragmentByTag("mine");
        staffOrderFragment = (StaffOrderFragment) fm.findFragmentByTag("staffOrder");
        staffMineFragment = (StaffMineFragment) fm.findFragmentByTag("staffMine");
        FragmentTransaction ft = fm.beginTransaction();
        if (homePageFragment != null) {
            ft.hide(homePageFragment);
        }
        if (newsFragment != null) {
            ft.hide(newsFragment);
        }
        if (orderFragment != null) {
            ft.hide(orderFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
        if (staffOrderFragment != null) {
            ft.hide(staffOrderFragment);
        }
        if (staffMineFragment != null) {
            ft.hide(staffMineFragment);
        }
        return ft;
    }

    /**
     * 获取手机状态栏高度
     */
    public int getStatusBarHeight() {
        // Reads the status_bar_height id from the platform's internal dimen class by reflection
        // and converts it to pixels; any failure along the way leaves the result at 0.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 添加状态栏颜色
     */
    @SuppressWarnings("deprecation")
    public void setStatuBarColor(TextView textView, String color) {
        // 当系统版本为4.4或者4.4以上时可以使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏颜色
            textView.setBackgroundColor((Color.parseColor(color)));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏颜色
            textView.setBackgroundColor((Color.parseColor("#60000000")));
        }
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press 1500 ms after the hint exits through the application's exit(),
            // while one 2500 ms after shows the hint again and restarts the window; the back event
            // is consumed either way.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.show(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                HousekeeperApplication.getInstance().exit();
            }
            return true;
        } else {
            // Every other key, and back key events that are not ACTION_DOWN, keep the default
            // handling.
            return super.onKeyDown(keyCode, event);
        }
    }

}
