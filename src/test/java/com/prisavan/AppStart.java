package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tfking_fund.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host would: the course server stand-in on a free loopback port, the
 * manifest's launcher through the package's launch intent, then each screen that the one before
 * it started: the start-up ad screen (its ad count and skip label printed) and, after its 5 s
 * countdown, the main screen, printed and saved as target/main-screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = build(launch);
        Activity ads = build(waitForStarted(splash));
        int count = ((ViewGroup) ads.findViewById(R.id.root_ad_pager_indicator)).getChildCount();
        System.out.println("Ad screen: " + count + " ads, " + ((TextView) ads.findViewById(R.id.id_jump)).getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity activity = build(waitForStarted(ads));
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        waitUntil(() -> bar.getChildCount() > 0);
        waitForAnswers("/exam/findClassTabbar", 1);
        Fragment page = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        System.out.println("Main screen of exam " + App.getInstance().homeSelectCourse.getCategoryId());
        System.out.println("Tabs ([selected]): " + String.join(" ", tabTitles(bar)));
        System.out.println("Page: " + (page == null ? "none" : page.getClass().getName()));
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * The host's part: creates, starts and resumes the activity that the intent names.
     */
    private static Activity build(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the activity has started
     * another one, 10 s at the most.
     */
    private static Intent waitForStarted(Activity activity) throws InterruptedException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
