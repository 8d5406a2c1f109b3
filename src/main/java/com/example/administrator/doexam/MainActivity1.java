/*
 * Shows four pages in a ViewPager tied to a TabLayout: a search page, two FragmentReuse pages
 * loading content from server URLs, and a personal page. initView builds the titles and fragments
 * through initList, attaches the adapter and sets the tab icons. Selecting the personal page
 * without a username in the login preferences shows a message and then opens LoginActivity.
 * onCreate, onRestart and onResume each move the pager back to the first page whenever that stored
 * username is empty.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The personal page needs a logged-in user, so login state is checked whenever that page is
 * selected and each time the activity comes back into view.
 */
public class MainActivity1 extends BaseActivity implements View.OnClickListener, FragmentReuse.InnerItemGet {

    private IndexModel indexFragment;
    private Introduction introductionFragment;
    private msgShow msgShowFragment;
    /**
     * This field is public and is the fourth page of the pager.
     */
    public personInfo personInfoFragment;
    private Context mContext;

    private List<String> list;
    private List<Fragment> fragmentArr;

    public ViewPager mViewPager;
    public TabLayout mTabLayout;

    private MyFragmentPagerAdapter1 myFragmentPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the isSuccess entry of the WXPAY preferences to an empty string each time this
        // activity is created.
        getSharedPreferences("WXPAY", Context.MODE_PRIVATE).edit().putString("isSuccess", "").commit();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.orange));
        mContext = this;
        SharedPreferences sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        String name;
        name = sp.getString("username", "");
        if("".equals(name)){
            // mViewPager is assigned only in initView, so this line needs initView to have run
            // before it.
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void getChild(View v) {
    }

    @Override
    protected void initView() {
        // initList must run first because the adapter takes fragmentArr and list from it.
        initList();
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        myFragmentPagerAdapter = new MyFragmentPagerAdapter1(getSupportFragmentManager());
        myFragmentPagerAdapter.setContext(this);
        myFragmentPagerAdapter.setFragmentArr(fragmentArr);
        myFragmentPagerAdapter.setTitleArr(list);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so getTabAt(0) to getTabAt(3) rely
        // on the four titles from initList.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setIcon(R.drawable.search_bar);
        mTabLayout.getTabAt(1).setIcon(R.drawable.gaikuang_4);
        mTabLayout.getTabAt(2).setIcon(R.drawable.shenpi);
        mTabLayout.getTabAt(3).setIcon(R.drawable.qingjia);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                System.out.println("onTabSelected is " + tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                System.out.println("onTabUnselected is " + tab.getText());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                System.out.println("onTabReselected is " + tab.getText());
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println("onPageScrolled is " + position + " " + positionOffset + " " + positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                System.out.println("onPageSelected is " + position);
                // Position 3 is the personal page, fourth in fragmentArr.
                if(position == 3) {
                    // the personal page needs a logged-in user
                    if("".equals(getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", ""))) {
                        final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                TextView msg = (TextView) v.findViewById(R.id.msg);
                                msg.setText("您还没有登录，请登录");
                                // The timer fires first after 1000 ms and cancels itself in that
                                // run, so the dialog closes and LoginActivity opens once, about a
                                // second after the message appears.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        timer.cancel();
                                        mContext.startActivity(new Intent(MainActivity1.this, LoginActivity.class));
                                    }
                                }, 1000, 1000);
                            }
                        });
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("onPageScrollStateChanged is " + state);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main;
    }

    private void initList() {
        // Titles and fragments are added in the same order, so title i labels fragment i: 0 index,
        // 1 introduction, 2 info, 3 personal.
        list = new ArrayList<>();
        fragmentArr = new ArrayList<>();

        list.add("搜索");
        list.add("介绍");
        list.add("动态");
        list.add("我的");

        Fragment fragment = new IndexModel();
        new Introduction();
        String url = "http://www.app-server.example/index.php?m=content&c=index&a=listsMobile&catid=11";
        // Both content pages use FragmentReuse with a layout and a list URL; each one gets this
        // activity through setActivity after creation.
        Fragment fragment2 = FragmentReuse.newInstance(R.layout.show_msg_2,url,null, 0, "introduction");
        ((FragmentReuse)fragment2).setActivity(this);
        String url1 = "http://www.app-server.example/index.php?m=content&c=index&a=infoMobile";
        Fragment fragment3 = FragmentReuse.newInstance(R.layout.recycler_view_for_fragment,url1,null, R.layout.info_display_1,"infoShow");
        ((FragmentReuse)fragment3).setActivity(this);
        new msgShow();
        personInfoFragment = new personInfo();
        fragmentArr.add(fragment);
        fragmentArr.add(fragment2);
        fragmentArr.add(fragment3);
        fragmentArr.add(personInfoFragment);
    }

    public void setDrawAssist(TextView textView, Drawable dr) {

        // The bounds give an 80 by 80 px icon offset 20 px down, as in MainActivity.
        dr.setBounds(0, 20, 80, 100);
        textView.setCompoundDrawables(null, dr, null, null);
    }

    public void setStatusBar(Window window){
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加一个view填充状态栏
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        View statusBarView = new View(window.getContext());
        int height = getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundResource(R.color.colorAccent);
        decorViewGroup.addView(statusBarView);
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no status_bar_height, and the height then
        // stays 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SharedPreferences sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        String name;
        name = sp.getString("username", "");
        // After a return from LoginActivity without a stored username, onRestart and then onResume
        // both run, and each moves the pager back to page 0, away from the personal page.
        if("".equals(name)){
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        String name;
        name = sp.getString("username", "");
        if("".equals(name)){
            mViewPager.setCurrentItem(0);
        }
    }
}
