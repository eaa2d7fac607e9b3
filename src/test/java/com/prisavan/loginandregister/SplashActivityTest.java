/*
 * Launches the app the way the launcher would and checks what the first screen passes to the boot
 * ad screen. launch resolves the launcher activity from the manifest, runs it, waits for the next
 * start and asserts it is the ad screen with act "main". One test reads the boot ads and the
 * stored exam from the extras; the other rewrites the server's course data without boot ads,
 * restarts the server on it, and finally stops it.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.bean.ADMData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.CourseServer;

public class SplashActivityTest extends AppTestBase {
    /**
     * Stored under App_category, this JSON must reach the ad screen unchanged as homeSelectCourse.
     */
    private static final String EXAM = "{\"categoryId\":\"1187\",\"templateId\":0}";

    /**
     * Starts the manifest's launcher and returns what it started.
     */
    private Intent launch() throws Exception {
        // The launcher class is taken from the package manager and loaded by name, so the test
        // follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        // The ad screen is started only after the ad list request, so the test polls.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        assertEquals(AdvertisementOneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("main", started.getStringExtra("act"));
        return started;
    }

    @Test
    public void launcherHandsTheBootAdsAndTheStoredExamToTheAdScreen() throws Exception {
        prefs().edit().putString("App_category", EXAM).commit();
        Intent started = launch();
        assertEquals(EXAM, started.getStringExtra("homeSelectCourse"));
        List<String> ids = new ArrayList<>();
        // The banner extra is parsed back with the app's own ADMData type to read the ad ids in
        // order.
        for (ADMData.ListBean ad : new Gson().fromJson(started.getStringExtra("banner"), ADMData.class).getList()) {
            ids.add(ad.getId());
        }
        assertEquals(List.of("201", "202", "203"), ids);
        // The ad request asks for pageType BOOT_AD.
        assertEquals("BOOT_AD", server.received("/userInfo/getAdList").get(0).get("pageType"));
    }

    @Test
    public void withoutBootAdsOrWithTheServerDownTheAdScreenGetsNoBanner() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/courses.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the BOOT_AD entry is removed; the rest of the data is written to a temporary file
        // for a new server.
        data.getAsJsonObject("ads").remove("BOOT_AD");
        File file = File.createTempFile("courses", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new CourseServer(file.getPath(), 0);
        // App.baseUrl is pointed at the new server, whose port 0 picks a free one.
        App.baseUrl = server.url();
        Intent started = launch();
        assertFalse(started.hasExtra("banner"));
        // No exam is stored in this test, so homeSelectCourse is absent as well.
        assertFalse(started.hasExtra("homeSelectCourse"));
        // One ad request was still made; it just returned no boot ads.
        assertEquals(1, server.received("/userInfo/getAdList").size());

        // With the server down the request fails, and the ad screen is still opened, again without
        // a banner.
        server.stop();
        assertFalse(launch().hasExtra("banner"));
    }
}
