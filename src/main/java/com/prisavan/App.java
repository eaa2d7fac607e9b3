/*
 * Holds process-wide state. onCreate stores the instance, initialises xUtils and reads baseUrl and
 * market from string resources, so those statics are null until the application exists. Static
 * fields pass navigation and ad flags between screens; getUser and getPhoneUuid read the default
 * preferences, and exitApp finishes the registered main activity and clears the pending jump and
 * class selection.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.UserInfo;
import com.prisavan.utils.PrefsHelper;
import com.tfking_fund.R;

import org.xutils.x;

import java.util.UUID;

public class App extends Application {
    public static String baseUrl;
    public static String market;
    public static boolean isOffline;
    public static boolean isMember;
    public static String memberCourseId;
    public static HomeSelectCourse.CourseListBean classCourse;
    public static HomeSelectCourse classCategory;
    /**
     * -1 means no pending jump; exitApp resets both to it.
     */
    public static int jumpTab = -1;
    public static int jumpCourseId = -1;
    public static int currentTab;
    public static boolean resetAdFlags;
    public static boolean accountChanged;
    public static boolean isVisitor;
    // the caller decides by handing ads to the ad screen
    public static boolean isShowBootAd = true;
    public static boolean isAdShowing;
    public static boolean extraServiceEnabled = false;
    private static App instance;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;
    // bind the analytics ids once per main screen start
    public boolean needBindGio = true;
    /**
     * Set and cleared by the main screen so exitApp can finish it; clearing it on destroy keeps
     * exitApp from finishing an activity that is already gone.
     */
    private Activity mainActivity;
    private boolean extraServiceRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        baseUrl = getString(R.string.base_url);
        market = getString(R.string.market);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * The signed-in user stored in the default prefs; with nobody signed in every field is "".
     */
    public static UserInfo getUser(Context context) {
        String json = new PrefsHelper(context, null, Context.MODE_PRIVATE).getString("userInfo", "");
        // Empty stored text skips Gson altogether; both that case and a null parse end in a fresh
        // UserInfo.
        UserInfo user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
        return user == null ? new UserInfo() : user;
    }

    public static String getPhoneUuid(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, null, Context.MODE_PRIVATE);
        String uuid = prefs.getString("phone_uuid", "");
        // Only the first call generates and stores a random UUID; later calls read it back, so the
        // value lasts until the app's preferences are cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * A new main screen may show each page's ad once again.
     */
    public void onMainCreate() {
        resetAdFlags = true;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public void onMainDestroy() {
        mainActivity = null;
    }

    public void startExtraService() {
        extraServiceRunning = true;
    }

    public void stopExtraService() {
        extraServiceRunning = false;
    }

    public static void exitApp() {
        // exitApp is static, so it guards against running before onCreate or after onMainDestroy
        // has cleared the activity.
        if (instance != null && instance.mainActivity != null) {
            instance.mainActivity.finish();
        }
        jumpTab = -1;
        jumpCourseId = -1;
        classCategory = null;
        classCourse = null;
    }
}
