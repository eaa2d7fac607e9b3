package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;

/**
 * Runs a jump: page "16" opens its param as a web link; any other page id is a main-screen tab
 * type, set as App.jumpTab for MainActivity to take when it comes up.
 */
public class JumpManager {
    private static final JumpManager instance = new JumpManager();

    public static JumpManager getInstance() {
        return instance;
    }

    /**
     * May be called from a worker thread; the screen is started on the main thread.
     */
    public void jump(Context context, JumpParam param) {
        Intent intent;
        if ("16".equals(param.getPageId())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getParam()));
        } else {
            App.jumpTab = Integer.parseInt(param.getPageId());
            if (!TextUtils.isEmpty(param.getParam()) && TextUtils.isDigitsOnly(param.getParam())) {
                App.jumpCourseId = Integer.parseInt(param.getParam());
            }
            if (App.jumpTab == 9527) {
                App.classCategory = App.getInstance().homeSelectCourse;
                App.classCourse = App.getInstance().currentCourse;
            }
            intent = new Intent(context, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
    }
}
