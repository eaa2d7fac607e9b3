/*
 * Shows the launch advertisement screen and then opens one of the target pages. It reads the
 * target page and a banner list from the launching Intent, and shows the banners in a
 * RootAdsViewPager that can be paged without end, with indicator dots and a 2-second auto-scroll.
 * A five-second countdown on the skip label runs alongside. initViews runs first: it loads
 * preferences and finds the pager views, then calls readIntent, which depends on both. The
 * countdown end, a skip tap, an ad tap, a resume after an ad page and the no-ad case all leave
 * through jumpToTarget, whose hasJumped flag lets only the first call start an Activity.
 */
package com.prisavan.loginandregister;

import adapter.BannerPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.OnViewClickListener;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.JumpManager;
import com.prisavan.view.RootAdsViewPager;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_fund.R;

import converter.BannerConverter;

import java.util.Calendar;

/**
 * 启动广告页，倒计时结束或点击跳过后进入目标界面
 */

public class AdvertisementOneActivity extends BaseActivity {

    /**
     * Set to this Activity in onCreate, before any listener or runnable that uses it can run.
     */
    private Context context;
    private LinearLayout pagerIndicator;
    /**
     * Posts to the main thread. It drives only the banner auto-scroll; the countdown uses the
     * separate handler field.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 自动轮播广告
    private Runnable autoScrollTask = new Runnable() {
        // Advances the pager one page every 2000 ms while there are at least two banners. If a
        // touch is in progress it returns without reposting itself, so auto-scroll stops from that
        // point on.
        @Override
        public void run() {
            if (touching) {
                return;
            }
            if (admData.getList().size() > 1) {
                int curIndex = rootViewPager.getCurrentItem();
                // The pager starts near a large index (see initViews), so adding one keeps moving
                // forward through the repeated banners.
                rootViewPager.setCurrentItem(curIndex + 1, true);
                mainHandler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * The what-code of the countdown message. handleMessage ignores other codes and onDestroy
     * removes only this one.
     */
    private final int COUNTDOWN_MSG = 0x3E9;// 跳过页面的消息
    /**
     * Only its runtime class is used: jumpToTarget builds the Intent from
     * targetActivity.getClass().
     */
    private Activity targetActivity;// 到达的目标界面
    /**
     * Filled only from the "homeSelectCourse" extra of a "main" launch; jumpToTarget forwards it
     * as JSON.
     */
    private HomeSelectCourse homeSelectCourse;
    private boolean touching = false;// 广告触摸

    /**
     * Seconds shown on the skip label; handleMessage decrements it once per second down to 1.
     */
    private int second = 5;// 倒计时剩余时间
    /**
     * Cleared when the user taps an ad or the skip label. The countdown then stops jumping on its
     * own, and onResume jumps instead.
     */
    private boolean canJump = true;// 可以跳过
    private TextView tv_jump;// 跳过
    /**
     * Guards jumpToTarget so startActivity and finish run at most once, even though several
     * callbacks can reach it.
     */
    private boolean hasJumped = false;// 已经跳过，标志

    private View defaultAd, fireControlAd;// 默认广告|消防广告
    private boolean loginStats = false;// 登录状态
    private ADMData admData = null;// 轮播广告图数据
    private RootAdsViewPager rootViewPager;
    private TextView tv_title, tv_content;// 广告标题和内容
    private BannerPagerAdapter mBannerAdapter;

    /**
     * Index of the next banner to show in single-ad mode, persisted under "CurBootAdPosition" so
     * each launch shows the following one.
     */
    private int curBootAdPosition = 0;// 当前展示的BOOT_AD广告的position

    /**
     * Taken from the user's stored default course, or else from the first course in the cached
     * "App_category".
     */
    private String courseId = "";//默认课程id

    private PrefsHelper prefs;
    private PrefsHelper.PrefsEditor prefsEditor;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        context = this;
        initViews();
    }

    private void initViews() {
        // The preferences and their editor must exist before readIntent, which reads
        // curBootAdPosition and writes the next one.
        prefs = new PrefsHelper(context, null, Context.MODE_PRIVATE);
        this.loginStats = prefs.getBoolean("login_state", false);//登录状态
        curBootAdPosition = prefs.getInt("CurBootAdPosition",0);//带入boot_ad页面状态
        prefsEditor = prefs.edit();

        mBannerAdapter = new BannerPagerAdapter();

        // Found before readIntent because single-ad mode hides the indicator and disables
        // scrolling on the pager.
        pagerIndicator = findViewById(R.id.root_ad_pager_indicator);
        rootViewPager = findViewById(R.id.root_ad_pager);
        readIntent();
        if (App.isShowBootAd) { // 需要展示BOOT_AD广告


            // readIntent may already have jumped when there are no banners; hasJumped makes the
            // second call here return at once.
            if (admData != null && admData.getList().size() > 0) { // 有广告图片在轮播
                App.isAdShowing = true;// 标记正在展示广告
                rootViewPager.setAdapter(mBannerAdapter);
                mBannerAdapter.setData(admData.getList());
                addIndicatorDots();
                // 设置当前显示的是中间位置，后面滑动即可到前面
                if (admData != null && admData.getList().size() > 1) {
                    int len = admData.getList().size();
                    // Searches downward from 0x3FFFFFFF for the first multiple of len, so the
                    // pager starts far from index 0 and can be swiped back. It lands on a page
                    // that maps to banner 0. For len = 3, 1073741823 is already divisible by 3 and
                    // is chosen; for len = 2 the odd start is skipped and 1073741822 is used.
                    for (int j = 0x3FFFFFFF; j > len; j--) {
                        if (j % len == 0) {
                            rootViewPager.setCurrentItem(j);
                            break;
                        }
                    }
                } else {
                    rootViewPager.setCurrentItem(0);
                }
            } else {
                jumpToTarget(); // 没有广告直接跳转
            }
        } else { //不需要展示BOOT_AD广告
            jumpToTarget(); // 直接跳转
        }



        rootViewPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnAdItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Pager indexes repeat, so the modulo maps them back to the list. For example,
                // index 1073741824 with 3 banners gives banner 1.
                int itemIndex = index % admData.getList().size();
                // Stops the countdown from jumping while the ad's destination is open. onResume
                // then jumps when the user comes back.
                canJump = false;
                // A user who is not logged in is sent straight to the target page; the ad's own
                // destination is not opened.
                if (!loginStats) {
                    jumpToTarget();
                } else {
                    if (admData != null && admData.getList().size() > 0) {
                        ADMData.ListBean advertisementBean = admData.getList().get(itemIndex);
                        if (advertisementBean != null) {
                            // Records the ad tap with type "2"; the skip tap records type "3".
                            MainActivity.addAdRecord(advertisementBean.getId(), "2", "", context, requestTag);
                            ViewPagerBanner banner = BannerConverter.convert(advertisementBean);// 指定跳转的信息
                            final JumpParam jumpParam = new JumpParam(banner);// 解析后存放跳转参数的entity
                            // 开启线程做跳转
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpManager.getInstance().jump(context, jumpParam);
                                }
                            }).start();

                            // For page id "16", the target page is opened at once, in addition to
                            // the ad jump.
                            if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                                jumpToTarget();
                            }
                        }
                    }

                }
            }
        });

        rootViewPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnAdTouchListener() {
            @Override
            public void onTouchStateChanged(boolean isTouching) {
                // Read by autoScrollTask, which does nothing while a finger is on the pager.
                touching = isTouching;
            }
        });

        rootViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                //改变指示点
                int real = admData.getList().size() != 0 ? position % admData.getList().size() : 0;
                updatePointSelection(real);
            }
        });

        //fireControlAd | defaultAd
        defaultAd = findViewById(R.id.default_ad);
        fireControlAd = findViewById(R.id.bkw_firecontrol_ad);
        tv_jump = findViewById(R.id.id_jump);
        // Tapping the skip label goes through skipClick.
        tv_jump.setOnClickListener(skipClick);
        tv_title = findViewById(R.id.id_tv_title);
        tv_content = findViewById(R.id.id_tv_content);
        // 设置跳过消息
        sendCountdownMessage();
        // showCurrentAppAd also fills the title and content, so it needs tv_title and tv_content
        // found above.
        if (showCurrentAppAd()) {//fire Control广告
            defaultAd.setVisibility(View.GONE);
            // Each visibility change is also passed to VdsAgent so the GrowingIO SDK sees it.
            VdsAgent.onSetViewVisibility(defaultAd, View.GONE);
            fireControlAd.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fireControlAd, View.VISIBLE);
        } else { // 默认广告
            fireControlAd.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fireControlAd, View.GONE);
            defaultAd.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(defaultAd, View.VISIBLE);
        }
    }

    /**
     * 根据不同的APK显示不同的广告
     */
    private boolean showCurrentAppAd() {
        boolean isShowCurrentAppAd = false;
        // The content text is the current year's number followed by the advertisement_content
        // string.
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        String title = getResources().getString(R.string.advertisement_title);
        String content = year + getResources().getString(R.string.advertisement_content);
        // The switch subject is the constant "com.tfking_fund", which matches one of the listed
        // cases. So the method sets the texts and returns true, and the fire-control ad layout is
        // shown.
        switch ("com.tfking_fund") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "cn.bkw_account_sub":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.yutk_fire":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
            case "com.tfking_health":
            case "com.tfking_erjian":
                isShowCurrentAppAd=true;
                break;
            default:
                break;
        }

        if(isShowCurrentAppAd){
            tv_title.setText(title);
            tv_content.setText(content);
        }
        return isShowCurrentAppAd;
    }


    @Override
    public void onResume() {
        super.onResume();
        // canJump is false only after an ad or skip tap. Coming back from an opened ad page
        // therefore leads to the target page.
        if (!canJump) {
            jumpToTarget();
        }
    }

    //点击事件
    private OnViewClickListener skipClick = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.id_jump) {
                // Logs the skip against the first banner's id before leaving.
                MainActivity.addAdRecord(admData.getList().get(0).getId(), "3", "", context, requestTag);
                canJump = false;
                jumpToTarget();
            }
        }
    };

    /**
     * 1、可跳转到其它页面 main login selectSubject selectExamin
     * 2、可显示广告
     */
    private void readIntent() {

        // 获取跳转信息
        Intent intent = getIntent();
        if (intent != null) {
            String jumpFlag = intent.getStringExtra("act");
            // Maps the "act" extra to a target page: main, login, select subject or select exam.
            switch (jumpFlag) {
                case "main":// 主页
                    targetActivity = new MainActivity();
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "login":// 登录页
                    targetActivity = new ChooseLoginModeActivity();
                    break;
                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
                case "selectExamin":// 选择考试
                    targetActivity = new SelectExaminActivity();
                    // This compares two different constant strings, so targetActivity stays
                    // SelectExaminActivity.
                    if ("com.bkquestionbank".equals("com.tfking_fund")) {
                        targetActivity = new SelectExaminTwoActivity();
                    }
                    break;
            }
        }

        // 获取广告
        if (null != intent) {
            // 获取广告栏数据
            admData = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);

            if (admData == null || admData.getList().size() == 0) {
                jumpToTarget();
            } else {
                //单条展示模式下，每次只展示一条广告，依次轮换
                if(MainActivity.isShowSingleBootAd()) {
                    if (admData.getList() != null && admData.getList().size() > 0) {
                        // Wraps the stored position back to the start. With 3 banners and a stored
                        // 3, it becomes 0: banner 0 is shown and 1 is saved for the next launch.
                        if(curBootAdPosition>admData.getList().size()-1){//如果从头开始
                            curBootAdPosition = 0;
                        }
                        ADMData.ListBean bean = admData.getList().get(curBootAdPosition);//显示的那一条
                        // Replaces the whole list with the one chosen banner, so the pager, dots
                        // and auto-scroll all see a single item.
                        admData.getList().clear();//清空旧数据
                        admData.getList().add(bean);//放入当前显示的那一项

                        curBootAdPosition = curBootAdPosition + 1;
                        prefsEditor.putInt("CurBootAdPosition",curBootAdPosition);
                        prefsEditor.apply();

                        pagerIndicator.setVisibility(View.GONE);//不显示指示器
                        VdsAgent.onSetViewVisibility(pagerIndicator, View.GONE);
                        if(admData.getList().size()==1){
                            // With one item, swiping is turned off on the pager.
                            rootViewPager.setNoScroll(true);
                        }
                    }
                }

            }
        }

        // 获取默认课程
        String defaultCourseJson = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE).getString("default_course", "");
        String categoryJson = prefs.getString("App_category", null);
        // This local variable hides the field of the same name, so the cached category only feeds
        // courseId and is never forwarded by jumpToTarget.
        HomeSelectCourse homeSelectCourse =null;
        if(!TextUtils.isEmpty(categoryJson)){
            homeSelectCourse = new Gson().fromJson(categoryJson,HomeSelectCourse.class);
        }

        if(!TextUtils.isEmpty(defaultCourseJson)){
            // A stored default course takes priority over the first course of the cached category.
            courseId = new Gson().fromJson(defaultCourseJson,HomeSelectCourse.CourseListBean.class).getId();
        }else{
            if(homeSelectCourse!=null&&homeSelectCourse.getCourseList()!=null&&homeSelectCourse.getCourseList().size()>0){
                courseId = homeSelectCourse.getCourseList().get(0).getId();
            }
        }
    }


    // 跳转到目标界面

    /**
     * 页面跳转 到主界面 登录|选科目|选考试 之一
     */
    private void jumpToTarget() {
        // Any later call after the first returns here, so the target page is started only once.
        if (hasJumped) {
            return;
        }
        // Only the target's class is used; the instance created in readIntent itself is not
        // started.
        Intent intent = new Intent(this, targetActivity.getClass());
        if (homeSelectCourse != null) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
        }

        hasJumped = true;
        // finish follows, so this screen is removed and is not returned to from the target.
        startActivity(intent);
        finish();
    }


    // 默认发送跳过的消息 倒计时跳过
    private void sendCountdownMessage() {
        // Shows the remaining seconds on the skip label, then queues the next tick one second
        // later.
        String text = "跳过" + second + "s";
        tv_jump.setText(text);
        // The null check is needed because onDestroy clears handler.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(COUNTDOWN_MSG, 1000);
        }
    }

    // 倒计时
    private Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (msg.what == COUNTDOWN_MSG) {
                // Counting from 5, the label shows 5s down to 1s, and the tick that finds 1 jumps
                // about five seconds after start. It jumps only if no ad or skip tap has taken
                // over.
                if (second == 1) {
                    if (canJump) {
                        jumpToTarget();
                    }
                } else {
                    second--;
                    sendCountdownMessage();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot leave the launch screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending tick so no jump is attempted after the Activity is destroyed.
            handler.removeMessages(COUNTDOWN_MSG);
            handler = null;
        }
    }

    /**
     * 改变指示点
     */
    private void updatePointSelection(int selectedPosition) {
        // Highlights only the dot at selectedPosition. In single-ad mode there are no dots, so the
        // loop does nothing.
        for (int i = 0; i < pagerIndicator.getChildCount(); i++) {
            View view = pagerIndicator.getChildAt(i);
            if (i == selectedPosition) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }

    }

    private void addIndicatorDots() {
        // Dots are added only for two or more banners: one 20×20 view per banner, with a 10-pixel
        // margin on each side.
        if (admData != null && admData.getList().size() > 1) {
            for (int i = 0; i < admData.getList().size(); i++) {
                View point = new View(this);
                point.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                layoutParams.setMargins(10, 0, 10, 0);
                point.setLayoutParams(layoutParams);
                pagerIndicator.addView(point);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollTask != null && mainHandler != null) {
            // Starts auto-scroll as soon as the window is attached; the task returns at once if
            // there are fewer than two banners.
            mainHandler.post(autoScrollTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollTask != null && mainHandler != null) {
            // Removes the pending scroll task so it cannot move the pager after the window is
            // detached.
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }
}
