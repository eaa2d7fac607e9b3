/*
 * Requests the start-up ad list for the stored user, then opens the ad screen on every outcome,
 * whether success, server error, unparseable reply or network failure, passing any saved exam and
 * a usable ad answer as extras.
 */
package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.HttpUtils;
import com.prisavan.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: fetches the start-up (BOOT_AD) ads and hands them to the ad screen, which then
 * opens the main screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new HashMap<>(8);
        params.put("market", App.market);
        // With nobody signed in the uid is empty, and the request still goes out.
        params.put("uid", App.getUser(context).getUid());
        params.put("pageType", "BOOT_AD");
        HttpUtils.post(context, requestTag, App.baseUrl + "/userInfo/getAdList", "【启动页】获取广告列表", params, response -> {
            // Only an answer with errcode 0 is handed on as the banner.
            String banner = null;
            try {
                banner = new JSONObject(response).optInt("errcode") == 0 ? response : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            openAdScreen(banner);
        }, error -> openAdScreen(null));
    }

    private void openAdScreen(String banner) {
        Intent intent = new Intent(context, AdvertisementOneActivity.class);
        intent.putExtra("act", "main");
        // The exam JSON that SelectSubjectActivity.requestCategory saves; when none is stored the
        // extra is left off.
        String category = new PrefsHelper(context, null, Context.MODE_PRIVATE).getString("App_category", null);
        if (category != null) {
            intent.putExtra("homeSelectCourse", category);
        }
        if (banner != null) {
            intent.putExtra("banner", banner);
        }
        startActivity(intent);
        // Finishing keeps this launcher screen out of the back stack, so pressing back on the ad
        // screen does not return here.
        finish();
    }
}
