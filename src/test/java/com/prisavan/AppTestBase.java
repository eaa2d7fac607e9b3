package com.prisavan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tfking_fund.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CourseServer;

/**
 * Each test gets its own course server stand-in, with App.baseUrl pointing at it, and the app's
 * statics as a fresh start leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String USER =
            "{\"uid\":\"u1\",\"sessionid\":\"s1\",\"nickname\":\"小王\",\"username\":\"13800000000\"}";
    protected CourseServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = CourseServer.start();
        App.baseUrl = server.url();
        App.jumpTab = -1;
        App.jumpCourseId = -1;
        App.classCourse = null;
        App.classCategory = null;
        App.accountChanged = false;
        App.isVisitor = false;
        App.currentTab = 0;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper (Volley's threads are real) until done holds, 10 s at the most.
     */
    protected void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits until the server has had count requests to path and the last answer is handled.
     */
    protected void waitForAnswers(String path, int count) throws InterruptedException {
        waitUntil(() -> server.received(path).size() >= count);
        Thread.sleep(150);
        shadowOf(getMainLooper()).idle();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }

    protected void signIn() {
        prefs().edit().putString("userInfo", USER).putBoolean("login_state", true).commit();
    }

    /**
     * The main bar's tab titles in order, the selected one in brackets.
     */
    protected static List<String> tabTitles(RecyclerView bar) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            String title = ((TextView) tab.findViewById(R.id.main_bar_title)).getText().toString();
            titles.add(tab.isSelected() ? "[" + title + "]" : title);
        }
        return titles;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
