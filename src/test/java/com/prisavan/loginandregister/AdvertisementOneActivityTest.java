/*
 * Drives the boot advertisement screen under Robolectric and checks what it opens, records and
 * shows. start builds the launch intent from an act name, a banner JSON list and a stored exam,
 * then runs the activity through setup; advance moves the main looper clock so countdown and
 * carousel timers fire on demand. touch, tapAd and swipe feed raw motion events to the ad pager,
 * and started consumes the next started intent. Ad records are read back from the test server, so
 * some tests must wait for its answers before asserting.
 */
package com.prisavan.loginandregister;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.view.RootAdsViewPager;
import com.tfking_fund.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

public class AdvertisementOneActivityTest extends AppTestBase {
    /**
     * In the tap test, AD_TAB's pageId 4 and param 42 end up in App.jumpTab and App.jumpCourseId,
     * and AD_WEB's URL param becomes the data of a VIEW intent.
     */
    private static final String AD_TAB = "{\"id\":\"301\",\"img\":\"/a.png\",\"title\":\"课\",\"pageId\":\"4\",\"param\":\"42\"}";
    private static final String AD_WEB = "{\"id\":\"302\",\"img\":\"/b.png\",\"title\":\"报名\",\"pageId\":\"16\",\"param\":\"https://example.com/s\"}";
    private static final String AD_MINE = "{\"id\":\"303\",\"img\":\"/c.png\",\"title\":\"我的\",\"pageId\":\"6\",\"param\":\"\"}";
    /**
     * The countdown test finds this exam's "1187" in the MainActivity extra, so the selected
     * course is handed on.
     */
    private static final String EXAM = "{\"categoryId\":\"1187\",\"templateId\":0}";

    /**
     * The ads are joined into a "list" array; with no ads the banner is {"list":[]}, which takes
     * the open-at-once path.
     */
    private AdvertisementOneActivity start(String act, String... ads) {
        Intent intent = new Intent(app, AdvertisementOneActivity.class).putExtra("act", act)
                .putExtra("banner", "{\"list\":[" + String.join(",", ads) + "]}").putExtra("homeSelectCourse", EXAM);
        return Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get();
    }

    /**
     * idleFor advances the paused main looper's clock and runs every task that falls due, so one
     * call of 1000 ms is one countdown tick.
     */
    private static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static RootAdsViewPager pager(AdvertisementOneActivity ad) {
        return ad.findViewById(R.id.root_ad_pager);
    }

    /**
     * Builds a single-pointer event at (x, 100) with no meta state; down time and event time are
     * both now.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    /**
     * Down and up at the same x with no move in between, so the pager sees a tap, not a drag.
     */
    private void tapAd(AdvertisementOneActivity ad) {
        touch(pager(ad), MotionEvent.ACTION_DOWN, 100);
        touch(pager(ad), MotionEvent.ACTION_UP, 100);
    }

    /**
     * Explicit intents yield their class name and implicit ones their action, e.g. the browser
     * jump gives Intent.ACTION_VIEW; null means nothing started. The intent is consumed.
     */
    private String started() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void countdownOpensTheTargetOnceAfterFiveSeconds() {
        AdvertisementOneActivity ad = start("main", AD_TAB, AD_WEB);
        TextView jump = ad.findViewById(R.id.id_jump);
        // The label counts 5s, 4s, 3s, 2s, 1s one second apart, and nothing starts until the fifth
        // second has passed.
        for (int s = 5; s >= 1; s--) {
            assertEquals("跳过" + s + "s", jump.getText().toString());
            assertNull(nextStarted());
            advance(1000);
        }
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("homeSelectCourse").contains("1187"));
        assertTrue(ad.isFinishing());
        // Another 5000 ms must start nothing, so the target opens only once.
        advance(5000);
        assertNull(nextStarted());
    }

    @Test
    public void withoutAdsEachTargetOpensAtOnce() {
        // Each act value paired with the screen it must open when the banner list is empty.
        String[][] targets = {{"main", MainActivity.class.getName()}, {"login", ChooseLoginModeActivity.class.getName()},
                {"selectSubject", SelectSubjectActivity.class.getName()}, {"selectExamin", SelectExaminActivity.class.getName()}};
        for (String[] target : targets) {
            assertTrue(start(target[0]).isFinishing());
            assertEquals(target[1], started());
            // Each launch must start exactly one screen.
            assertNull(nextStarted());
        }
    }

    @Test
    public void skipRecordsTheFirstAdAndOpensTheTargetOnce() throws Exception {
        AdvertisementOneActivity ad = start("login", AD_TAB, AD_WEB);
        ad.findViewById(R.id.id_jump).performClick();
        assertEquals(ChooseLoginModeActivity.class.getName(), started());
        waitForAnswers("/userInfo/addAdRecord", 1);
        assertEquals("301", server.received("/userInfo/addAdRecord").get(0).get("id"));
        assertEquals("3", server.received("/userInfo/addAdRecord").get(0).get("event"));
        // The 6000 ms are longer than the countdown, proving the skip also stopped it.
        advance(6000);
        assertNull(nextStarted());
    }

    @Test
    public void carouselShowsADotAnAdAndAdvancesUntilTouched() {
        // The start item is read rather than assumed, and dots are matched by item % 3; e.g. if
        // the pager starts at 300 the first dot is 0.
        AdvertisementOneActivity ad = start("main", AD_TAB, AD_WEB, AD_MINE);
        LinearLayout dots = ad.findViewById(R.id.root_ad_pager_indicator);
        assertEquals(3, dots.getChildCount());
        int first = pager(ad).getCurrentItem();
        assertSelectedDot(dots, first % 3);
        // Two seconds of idle time move the carousel one page on its own.
        advance(2000);
        settle(pager(ad));
        assertEquals(first + 1, pager(ad).getCurrentItem());
        assertSelectedDot(dots, (first + 1) % 3);
        // Swiping left from 300 to 20 after holding 4000 ms goes only one page forward, so
        // auto-advance did not run while the finger was down.
        swipe(pager(ad), 300, -40, 4000);
        assertEquals(first + 2, pager(ad).getCurrentItem());
        assertSelectedDot(dots, (first + 2) % 3);
        // An unheld right swipe from 20 to 300 goes back one page.
        swipe(pager(ad), 20, 40, 0);
        assertEquals(first + 1, pager(ad).getCurrentItem());
        // Six idle seconds after the touch leave the item unchanged: once touched, auto-advance
        // stays off.
        advance(6000);
        assertEquals(first + 1, pager(ad).getCurrentItem());
    }

    /**
     * Lets a settling scroll finish as the frames that draw it would.
     */
    private static void settle(RootAdsViewPager pager) {
        // 600 ms lets the scroll's duration elapse; no frames draw here, so computeScroll is
        // called directly, twice, and 20 ms more runs what those calls posted.
        advance(600);
        pager.computeScroll();
        pager.computeScroll();
        advance(20);
    }

    /**
     * Touches the pager, holds, then drags in 40 px steps 10 ms apart and lets go.
     */
    private static void swipe(RootAdsViewPager pager, int fromX, int step, long holdMillis) {
        // The finger ends at fromX + 7 * step, e.g. 300 + 7 * -40 = 20.
        touch(pager, MotionEvent.ACTION_DOWN, fromX);
        advance(holdMillis);
        for (int i = 1; i <= 7; i++) {
            advance(10);
            touch(pager, MotionEvent.ACTION_MOVE, fromX + i * step);
        }
        touch(pager, MotionEvent.ACTION_UP, fromX + 7 * step);
        settle(pager);
    }

    private static void assertSelectedDot(LinearLayout dots, int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            int expected = i == selected ? R.drawable.shape_rootads_point_selected : R.drawable.shape_rootads_point_normal;
            // Each dot's background is checked by the drawable resource it was created from:
            // selected for one index, normal for the rest.
            assertEquals("dot " + i, expected, shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void adTapForASignedInUserRecordsItAndRunsItsJump() throws Exception {
        // Ad records and jump targets are only produced for a signed-in user, as the test without
        // sign-in shows.
        signIn();
        AdvertisementOneActivity ad = start("main", AD_TAB);
        tapAd(ad);
        // The next screen starts after tapAd returns, so the test polls for it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(4, App.jumpTab);
        assertEquals(42, App.jumpCourseId);
        waitForAnswers("/userInfo/addAdRecord", 1);
        assertEquals("301", server.received("/userInfo/addAdRecord").get(0).get("id"));
        assertEquals("2", server.received("/userInfo/addAdRecord").get(0).get("event"));
        assertEquals(MainActivity.class.getName(), started());
        // Unlike the skip and countdown paths, a tap on this ad leaves the ad screen running.
        assertFalse(ad.isFinishing());

        ad = start("login", AD_WEB);
        tapAd(ad);
        // The login screen starts before the browser intent, which comes later and is awaited
        // separately.
        assertEquals(ChooseLoginModeActivity.class.getName(), started());
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/s"), web.getData());
    }

    @Test
    public void adTapWithoutSignInOnlyOpensTheTarget() throws Exception {
        AdvertisementOneActivity ad = start("login", AD_TAB);
        tapAd(ad);
        assertEquals(ChooseLoginModeActivity.class.getName(), started());
        assertTrue(ad.isFinishing());
        // The pause gives any late record request time to reach the server before checking that
        // none arrived.
        Thread.sleep(300);
        // jumpTab stays -1, so no jump was taken.
        assertEquals(-1, App.jumpTab);
        assertTrue(server.received("/userInfo/addAdRecord").isEmpty());
    }

    @Test
    public void singleAdModeShowsOneAdALaunchInTurn() throws Exception {
        // commit writes at once, so the first launch already sees single-ad mode.
        prefs().edit().putBoolean("isShowSingleBootAd", true).commit();
        String[] shown = {"301", "302", "301"};
        for (int i = 0; i < shown.length; i++) {
            AdvertisementOneActivity ad = start("main", AD_TAB, AD_WEB);
            assertEquals(View.GONE, ad.findViewById(R.id.root_ad_pager_indicator).getVisibility());
            assertEquals(1, pager(ad).getAdapter().getCount());
            // The stored position runs 1, 2, 1 for launches 0, 1, 2, i.e. it wraps after the last
            // of the two ads.
            assertEquals(i % 2 + 1, prefs().getInt("CurBootAdPosition", 0));
            ad.findViewById(R.id.id_jump).performClick();
            // The server keeps every record across the loop, so launch i waits for i + 1 of them.
            waitForAnswers("/userInfo/addAdRecord", i + 1);
            assertEquals(shown[i], server.received("/userInfo/addAdRecord").get(i).get("id"));
        }
    }

    @Test
    public void backIsIgnoredAndTheFireControlAdShowsTheYear() {
        AdvertisementOneActivity ad = start("main", AD_TAB, AD_WEB);
        // onKeyDown returns true for back, consuming it, and the screen does not finish.
        assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(ad.isFinishing());
        assertEquals(View.GONE, ad.findViewById(R.id.default_ad).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.bkw_firecontrol_ad).getVisibility());
        assertEquals(app.getString(R.string.advertisement_title), ((TextView) ad.findViewById(R.id.id_tv_title)).getText().toString());
        // The content line is the current year followed by the advertisement_content string.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + app.getString(R.string.advertisement_content),
                ((TextView) ad.findViewById(R.id.id_tv_content)).getText().toString());
    }
}
