/*
 * A screen with two static helpers that need no instance. start sends its arguments as intent
 * extras, with the course list as Gson JSON text; requestCategory posts the ids and market, stores
 * and forwards a successful answer, and otherwise shows a toast: the server's errmsg for a nonzero
 * errcode, or a resource string for unparseable text or a network failure.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpUtils;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.CustomToast;
import com.tfking_fund.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subject selection. Also fetches the configured exam for the main screen.
 */
public class SelectSubjectActivity extends BaseActivity {

    /**
     * Fetches the exams of ids, keeps the answer as "App_category" in the default prefs and hands
     * it to handler as message 1824.
     */
    public static void requestCategory(Context context, Handler handler, String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("market", App.market);
        // The literal class name replaces requestTag, which is an instance field this static
        // method cannot read.
        HttpUtils.post(context, "SelectSubjectActivity", App.baseUrl + "/exam/findCategoryByIds",
                "获取考试分类", params, response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt gives 0 for a missing errcode, so an answer without that key
                        // counts as success.
                        if (json.optInt("errcode") != 0) {
                            CustomToast.create(context, json.optString("errmsg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Parsed again with Gson and re-serialised, so the stored text keeps only
                        // the fields HomeSelectCourse maps.
                        HomeSelectCourse course = new Gson().fromJson(response, HomeSelectCourse.class);
                        new PrefsHelper(context, null, Context.MODE_PRIVATE).edit()
                                .putString("App_category", new Gson().toJson(course)).apply();
                        handler.obtainMessage(1824, course).sendToTarget();
                    } catch (JSONException e) {
                        CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    }
                }, error -> CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courseList, String categoryId,
                             int classTag, int from) {
        // courseList travels as JSON text and must be parsed back by the receiver; a null list
        // becomes the text "null".
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courseList", new Gson().toJson(courseList))
                .putExtra("categoryId", categoryId)
                .putExtra("classTag", classTag)
                .putExtra("from", from));
    }
}
