/*
 * Drives MainActivity under Robolectric against the per-test server and fresh App statics from
 * AppTestBase. The tests check which exam is fetched or read from the App_category cache, which
 * bar tabs and pages each exam and tab type gets, and how intents, jumps, ads, dialogs, the back
 * key and the analytics binding behave. Volley answers come back on real threads and are handled
 * only when the main looper is idled, so the helpers wait by polling rather than asserting at
 * once. controller holds the activity that was built last, which lets a test drive its lifecycle.
 */
package com.prisavan.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.*;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.MessageDialog;
import com.tfking_fund.R;

import dialog.AdDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MainActivityTest extends AppTestBase {
    /**
     * Set by each start, so pause, resume, newIntent and destroy act on the main screen the test
     * is checking.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // Ends when tabs appear or when another screen has been launched instead, as happens for
        // an exam without courses; either way it fails after 10 s.
        waitUntil(() -> bar(main).getChildCount() > 0 || shadowOf(main).peekNextStartedActivity() != null);
        if (bar(main).getChildCount() > 0) {
            // Once tabs are there, it also waits for the latest dialog to close; loadClassTabbar
            // shows a dialog while it loads, as a later test checks.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        return main;
    }

    private MainActivity start() throws InterruptedException {
        return start(new Intent(app, MainActivity.class));
    }

    private static RecyclerView bar(MainActivity main) {
        return main.findViewById(R.id.mainbar_rv);
    }

    private static List<String> tabs(MainActivity main) {
        return tabTitles(bar(main));
    }

    /**
     * A missing title fails the test with that title, instead of returning null.
     */
    private static View tab(MainActivity main, String title) {
        for (int i = 0; i < bar(main).getChildCount(); i++) {
            View tab = bar(main).getChildAt(i);
            if (title.equals(((TextView) tab.findViewById(R.id.main_bar_title)).getText().toString())) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static Fragment page(MainActivity main) {
        // Idling first lets posted fragment transactions commit before the lookup.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    /** Fetches the exam from the server the way the app does, which caches it as App_category. */
    private void cacheExam(String id) throws InterruptedException {
        // The old entry is removed first, so the wait below ends only when this fetch has written
        // its own exam, not an earlier one.
        prefs().edit().remove("App_category").commit();
        SelectSubjectActivity.requestCategory(app, new Handler(getMainLooper()), id);
        waitUntil(() -> prefs().contains("App_category"));
    }

    @Test
    public void startWithNothingCachedFetchesTheExamAndShowsItsFirstTab() throws Exception {
        MainActivity main = start();
        // The first fetch asks for the default exam 1187 with market "official", and the test then
        // checks that the cached entry is that exam.
        Map<String, String> request = server.received("/exam/findCategoryByIds").get(0);
        assertEquals("1187", request.get("ids"));
        assertEquals("official", request.get("market"));
        assertEquals("1187", new Gson().fromJson(prefs().getString("App_category", null), HomeSelectCourse.class).getCategoryId());
        // The selected tab is shown in brackets, so the first tab is the selected one and its page
        // is HomeFragment.
        assertEquals(Arrays.asList("[首页]", "班级", "精选", "题库", "我的"), tabs(main));
        assertTrue(page(main) instanceof HomeFragment);
        assertEquals("118701", MainActivity.currentCourse.getId());
    }

    @Test
    public void cachedExamIsUsedWithoutARequestAndOpensOnItsFirstTabType() throws Exception {
        cacheExam("1188");
        // The count is taken after the caching fetch, so any extra request would have to come from
        // start itself.
        int requests = server.received("/exam/findCategoryByIds").size();
        MainActivity main = start();
        assertEquals(requests, server.received("/exam/findCategoryByIds").size());
        assertEquals(Arrays.asList("[学习]", "首页", "好课", "我的"), tabs(main));
        assertTrue(page(main) instanceof StudyFragment);
    }

    @Test
    public void fixedTemplatesHaveTheirOwnBarsAndHomePages() throws Exception {
        // Each row gives the exam id, the expected bar, the home page class, the page shown for
        // type 4 and that page's title argument; the title differs by exam.
        Object[][] cases = {
                {"2001", Arrays.asList("[学习]", "精选", "我的"), ModuleHomeFragment1.class, FeaturedCourseOneFragment.class, "精选"},
                {"2003", Arrays.asList("[发现]", "学习", "热卖", "我的"), FindFragment.class, FeaturedCourseTowFragment.class, "热卖"},
                {"2004", Arrays.asList("[首页]", "题库", "我的"), HomeFragmentTwo.class, FeaturedCourseFragment.class, "购买"}};
        for (Object[] c : cases) {
            cacheExam((String) c[0]);
            MainActivity main = start();
            assertEquals(c[1], tabs(main));
            assertEquals(c[2], page(main).getClass());
            main.switchFragment(4);
            assertEquals(c[3], page(main).getClass());
            assertEquals(c[4], page(main).getArguments().getString("title"));
            // Each main screen is destroyed before the next case, so only one is live when the
            // next start replaces controller.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void examWithoutCoursesOpensExamSelection() throws Exception {
        // Exam 2009 has no courses, so start's wait ends on the launch of SelectExaminActivity,
        // and the bar stays empty.
        cacheExam("2009");
        MainActivity main = start();
        assertEquals(SelectExaminActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, bar(main).getChildCount());
    }

    @Test
    public void categoryRequestErrorsAreShownAndNothingIsCached() throws Exception {
        SelectSubjectActivity.requestCategory(app, new Handler(getMainLooper()), "9999");
        // The server's error message for an unknown exam is shown as a toast.
        waitUntil(() -> "no such exam".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the next request fails to connect and the network_error string
        // is shown; neither failure caches the exam.
        server.stop();
        SelectSubjectActivity.requestCategory(app, new Handler(getMainLooper()), "1187");
        waitUntil(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().contains("App_category"));
    }

    @Test
    public void tabTapsSwitchPagesAndATapOnTheCurrentTabScrollsItsPageUp() throws Exception {
        MainActivity main = start();
        tab(main, "班级").performClick();
        assertTrue(page(main) instanceof ClassFragment);
        // A tap moves the selection brackets to the tapped tab.
        assertEquals(Arrays.asList("首页", "[班级]", "精选", "题库", "我的"), tabs(main));
        tab(main, "精选").performClick();
        assertEquals("精选", page(main).getArguments().getString("title"));
        View scroll = page(main).getView().findViewById(R.id.home_scrollview);
        View child = new View(main);
        // A 5000-pixel child gives the page's scroll view room to scroll, and the scrollTo check
        // confirms it moved to 900.
        child.setMinimumHeight(5000);
        ((android.view.ViewGroup) scroll).addView(child);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.scrollTo(0, 900);
        assertEquals(900, scroll.getScrollY());
        tab(main, "精选").performClick();
        // The reselect's scroll to the top is smooth: it moves a frame at a time.
        for (int i = 0; i < 100 && scroll.getScrollY() != 0; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            scroll.computeScroll();
        }
        assertEquals(0, scroll.getScrollY());
        // Type 3 does not switch the page: it starts FreeCollarActivity with the exam's
        // categoryId.
        main.switchFragment(3);
        Intent free = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeCollarActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("1187", free.getStringExtra("categoryId"));
    }

    @Test
    public void eachTabTypeOpensItsPage() throws Exception {
        MainActivity main = start();
        // Types 4 and 10 both open FeaturedCourseFragment; each switch also sets App.currentTab to
        // its type.
        Object[][] cases = {{1, HomeFragment.class}, {2, ClassFragment.class}, {4, FeaturedCourseFragment.class},
                {5, MyClassFragment.class}, {6, MyFragment.class}, {7, LiveFragmentNew.class},
                {8, MyQuestionsFragment.class}, {9, PublicClassFragment.class}, {10, FeaturedCourseFragment.class},
                {11, HomeVideoModuleFragment.class}, {12, QuestionBankCourseFragment.class},
                {13, HomeLiveModuleFragment.class}, {15, StudyFragment.class}, {19, QuestionBankFragment.class}};
        for (Object[] c : cases) {
            main.switchFragment((Integer) c[0]);
            assertEquals("type " + c[0], c[1], page(main).getClass());
            assertEquals(c[0], App.currentTab);
        }
        main.switchFragment(13);
        // The type 13 page gets the exam id as an argument, and the type 10 page gets the title
        // "精选".
        assertEquals("1187", page(main).getArguments().getString("categoryId"));
        main.switchFragment(10);
        assertEquals("精选", page(main).getArguments().getString("title"));
    }

    @Test
    public void offlineStartShowsTheOfflineBarOnMine() throws Exception {
        // Built directly, because the offline start makes no category request for start to wait
        // on, as the last check confirms.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("offlineTag", true)).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(page(main) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.main_mybar_ll).isSelected());
        // Offline, the home and mine bar buttons switch the page and move the selection between
        // themselves.
        main.findViewById(R.id.main_homebar_ll).performClick();
        assertTrue(page(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.main_homebar_tv).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_tv).isSelected());
        main.findViewById(R.id.main_mybar_ll).performClick();
        assertTrue(page(main) instanceof MyFragment);
        assertTrue(server.received("/exam/findCategoryByIds").isEmpty());
    }

    @Test
    public void newIntentRebuildsOnItsTabWithTheStoredDefaultCourse() throws Exception {
        MainActivity main = start();
        // The default course stored in the "user_" prefs is the one the rebuilt screen uses, both
        // in MainActivity.currentCourse and in App.
        app.getSharedPreferences("user_", 0).edit().putString("default_course", "{\"id\":\"118702\"}").commit();
        // showtag 4 selects the 精选 tab, which is type 4 in exam 1187's bar.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("showtag", 4).putExtra("courseId", "118702"));
        assertTrue(page(main) instanceof FeaturedCourseFragment);
        assertEquals(Arrays.asList("首页", "班级", "[精选]", "题库", "我的"), tabs(main));
        assertEquals("118702", MainActivity.currentCourse.getId());
        assertEquals("118702", App.getInstance().currentCourse.getId());
    }

    @Test
    public void launchForATabAndCourseWhileTheExamIsFetchedOpensThem() throws Exception {
        // Nothing cached and no default course stored: the tab and course wait for the exam.
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("showtag", 4)
                .putExtra("homeSelectCourse", "{\"categoryId\":\"1187\",\"courseList\":[{\"id\":\"118702\"}]}")
                .putExtra("categoryId", "1187").putExtra("courseId", "118702"));
        assertTrue(page(main) instanceof FeaturedCourseFragment);
        assertEquals(Arrays.asList("首页", "班级", "[精选]", "题库", "我的"), tabs(main));
        assertEquals("118702", MainActivity.currentCourse.getId());
        controller.pause().stop().destroy();
        // A category without a course keeps the course that the tabs chose.
        main = start(new Intent(app, MainActivity.class).putExtra("categoryId", "1187"));
        assertTrue(page(main) instanceof HomeFragment);
        assertEquals("118701", MainActivity.currentCourse.getId());
    }

    @Test
    public void pendingTabJumpsAreTakenOnResumeAndCleared() throws Exception {
        MainActivity main = start();
        App.jumpTab = 4;
        App.jumpCourseId = 42;
        // The pause and resume make the screen take the waiting jump; it opens type 4 with
        // courseId 42 as the page argument and resets both statics to -1.
        controller.pause().resume();
        assertTrue(page(main) instanceof FeaturedCourseFragment);
        assertEquals(42, page(main).getArguments().getInt("courseId"));
        assertEquals(-1, App.jumpTab);
        assertEquals(-1, App.jumpCourseId);
        // Page "9528" is not "16", so JumpManager sets App.jumpTab to 9528 and posts a
        // MainActivity start; idling runs that post, and newIntent delivers the intent.
        com.prisavan.utils.JumpManager.getInstance().jump(main, new com.prisavan.bean.JumpParam(
                new com.prisavan.bean.ViewPagerBanner("", "", "9528", "")));
        shadowOf(getMainLooper()).idle();
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(page(main) instanceof MyClassFragment);
        assertEquals(-1, App.jumpTab);
    }

    @Test
    public void classJumpWithAClassOpensSubjectSelectionWithTheClassCourse() throws Exception {
        MainActivity main = start();
        // 9527 with a class category and course set, as JumpManager sets them, leads to
        // SelectSubjectActivity with the exam id and a course list that holds the class course.
        App.jumpTab = 9527;
        App.classCategory = App.getInstance().homeSelectCourse;
        App.classCourse = App.getInstance().currentCourse;
        controller.pause().resume();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent subject = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1187", subject.getStringExtra("categoryId"));
        assertTrue(subject.getStringExtra("courseList").contains("118701"));
        // App.classCourse is cleared once it has been used.
        assertNull(App.classCourse);
    }

    @Test
    public void classJumpWithoutAClassOffersCustomerService() throws Exception {
        // Stores only the user info, whose uid, nickname and username the customer-service call is
        // checked against.
        prefs().edit().putString("userInfo", USER).commit();
        start();
        Dialog dialog = noClassDialog();
        assertEquals("暂无班级学习功能模块，如有疑问请联系客服", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // The jump is cleared when the dialog opens, so a later resume does not show the dialog
        // again.
        assertEquals(-1, App.jumpTab);
        TextView service = dialog.findViewById(R.id.dialog_cancel);
        assertEquals("联系客服", service.getText().toString());
        // The cancel button, 联系客服, passes the uid as the SDK token and the nickname and phone in
        // the user info.
        service.performClick();
        assertEquals("u1", UdeskSDKManager.getInstance().lastSdkToken);
        assertEquals("小王", UdeskSDKManager.getInstance().lastConfig.defaultUserInfo.get("nick_name"));
        assertEquals("13800000000", UdeskSDKManager.getInstance().lastConfig.defaultUserInfo.get("cellphone"));
        assertEquals("我知道了", ((TextView) dialog.findViewById(R.id.dialog_confirm)).getText().toString());
        // The confirm button's listener closes the dialog; MessageDialog does not close it by
        // itself.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        // The token is cleared first, so the null check below proves that no new customer-service
        // call was made without a network.
        UdeskSDKManager.getInstance().lastSdkToken = null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog = noClassDialog();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(UdeskSDKManager.getInstance().lastSdkToken);
    }

    private Dialog noClassDialog() throws InterruptedException {
        App.jumpTab = 9527;
        // Exam 2001 has no class, so this jump gets the dialog and not subject selection.
        App.classCategory = new Gson().fromJson("{\"categoryId\":\"2001\"}", HomeSelectCourse.class);
        controller.pause().resume();
        // The wait needs a showing MessageDialog, since the latest dialog could still be an
        // earlier one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void redDotFollowsTheServer() throws Exception {
        MainActivity main = start();
        View dot = tab(main, "题库").findViewById(R.id.main_bar_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The first tab-bar request asks for type "8"; for 1187 the dot on 题库 is shown.
        assertEquals("8", server.received("/exam/findClassTabbar").get(0).get("type"));
        // Each reload changes only the dot of 题库: 1188 hides it, 1187 shows it again, and 2001
        // hides it. The waits are needed because each answer arrives later.
        main.loadClassTabbarByType("1188", "8");
        waitUntil(() -> tab(main, "题库").findViewById(R.id.main_bar_dot).getVisibility() == View.GONE);
        main.loadClassTabbarByType("1187", "8");
        waitUntil(() -> tab(main, "题库").findViewById(R.id.main_bar_dot).getVisibility() == View.VISIBLE);
        main.loadClassTabbarByType("2001", "8");
        waitUntil(() -> tab(main, "题库").findViewById(R.id.main_bar_dot).getVisibility() == View.GONE);
        // No other tab ever shows a dot.
        for (String other : new String[]{"首页", "班级", "精选", "我的"}) {
            assertEquals(View.GONE, tab(main, other).findViewById(R.id.main_bar_dot).getVisibility());
        }
    }

    @Test
    public void pageAdsShowOncePerPageUntilReset() throws Exception {
        MainActivity main = start();
        MainActivity.loadAdList("1", "1187", "118701", "1.0", "首页", main);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first ads for 首页 come in a showing AdDialog, requested with isChange "0".
        assertEquals("0", server.received("/userInfo/getAdList").get(0).get("isChange"));
        // The padded name counts as the same page, so this call sends no request; the total of 4
        // at the end depends on that.
        MainActivity.loadAdList("1", "1187", "118701", "1.0", " 首页 ", main);
        // After an account change the next request carries isChange "1", and the flag is then
        // reset to false.
        App.accountChanged = true;
        MainActivity.loadAdList("1", "1187", "118701", "1.0", "我的", main);
        waitForAnswers("/userInfo/getAdList", 2);
        assertEquals("1", server.received("/userInfo/getAdList").get(1).get("isChange"));
        assertFalse(App.accountChanged);
        // A second load for 我的 still reaches the server, this time with isChange "0".
        MainActivity.loadAdList("1", "1187", "118701", "1.0", "我的", main);
        waitForAnswers("/userInfo/getAdList", 3);
        assertEquals("0", server.received("/userInfo/getAdList").get(2).get("isChange"));
        // 首页 was already shown, so this load is skipped; after resetAdFlags the same call sends
        // the fourth request.
        MainActivity.loadAdList("1", "1187", "118701", "1.0", "首页", main);
        App.resetAdFlags = true;
        MainActivity.loadAdList("1", "1187", "118701", "1.0", "首页", main);
        waitForAnswers("/userInfo/getAdList", 4);
        assertEquals(4, server.received("/userInfo/getAdList").size());
    }

    @Test
    public void adRecordsReachTheServerAndNetworkFailuresShowTheError() throws Exception {
        MainActivity main = start();
        // An ad record sends the ad id and the event code as form fields.
        MainActivity.addAdRecord("301", "2", "首页", main, "test");
        waitForAnswers("/userInfo/addAdRecord", 1);
        Map<String, String> record = server.received("/userInfo/addAdRecord").get(0);
        assertEquals("301", record.get("id"));
        assertEquals("2", record.get("event"));
        server.stop();
        MainActivity.addAdRecord("301", "2", "首页", main, "test");
        waitUntil(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset between the failing calls, so each wait sees only the toast of its
        // own call.
        ShadowToast.reset();
        MainActivity.loadAdList("1", "1187", "118701", "1.0", "题库", main);
        waitUntil(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        main.loadClassTabbar("1187");
        // loadClassTabbar shows its dialog at once and closes it when the request fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = start();
        // A kept jump is stored first, so the check on exit can show that it was dropped.
        prefs().edit().putString("pending_jump", "{\"pageId\":\"4\"}").commit();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After more than 2 s the earlier press has expired, so this press only shows the toast
        // again.
        Thread.sleep(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press straight after the toast finishes the screen, and pending_jump is left
        // empty, the value AccountManager.onAppExit writes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals("", prefs().getString("pending_jump", ""));
    }

    @Test
    public void noticeDialogFollowsTheSystemSettingAndItsButtons() throws Exception {
        MainActivity main = start();
        // With notifications enabled, showing the dialog turns the stored "0" into "1".
        prefs().edit().putString("isOpenNoticeAuthority", "0").commit();
        main.showNoticeDialog();
        assertEquals("1", prefs().getString("isOpenNoticeAuthority", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog records the dismissal as "1" under notice_dismissed, as
        // AccountManager.onNoticeDismissed writes it.
        assertEquals("1", prefs().getString("notice_dismissed", ""));

        // With notifications turned off, the stored value becomes "0", and the go button closes
        // the dialog and opens the system's notification settings for this package.
        shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        prefs().edit().putString("isOpenNoticeAuthority", "1").commit();
        main.showNoticeDialog();
        assertEquals("0", prefs().getString("isOpenNoticeAuthority", ""));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_go).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.tfking_fund", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void keptJumpRunsOnceForASignedInUser() throws Exception {
        prefs().edit().putString("pending_jump", "{\"pageId\":\"9\",\"param\":\"42\"}").commit();
        // With no user signed in, the kept jump does not run: the first tab opens and the stored
        // jump stays as it was.
        assertTrue(page(start()) instanceof HomeFragment);
        assertEquals("{\"pageId\":\"9\",\"param\":\"42\"}", prefs().getString("pending_jump", ""));
        controller.pause().stop().destroy();

        // signIn stores a user with both uid and session, which is what AccountManager.isReady
        // checks.
        signIn();
        MainActivity main = start();
        // Page id 9 opens PublicClassFragment, and its all-digit param 42 becomes
        // App.jumpCourseId. The jump is then dropped and a MainActivity start is recorded for it.
        assertTrue(page(main) instanceof PublicClassFragment);
        assertEquals(42, App.jumpCourseId);
        assertEquals("", prefs().getString("pending_jump", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void analyticsBindingSendsTheDeviceAndUser() throws Exception {
        signIn();
        start();
        // The binding request is sent after a signed-in start, so the test waits for the server to
        // receive it before reading its fields.
        waitForAnswers("/index/addGIOMsg", 1);
        Map<String, String> binding = server.received("/index/addGIOMsg").get(0);
        assertEquals(App.getPhoneUuid(app), binding.get("phone_uuid"));
        assertEquals("u1", binding.get("userid"));
        assertEquals("com.tfking_fund", binding.get("package_name"));
        assertEquals("official", binding.get("market"));
        // is_visitor is "0" because AppTestBase resets App.isVisitor to false.
        assertEquals("0", binding.get("is_visitor"));
        assertEquals("2", binding.get("platform"));
    }
}
