/*
 * Tests the helper that looks up a live class or channel, then opens the right room for it or
 * shows an error toast. Each test uses a fresh FreeCollarActivity as host; opened waits for and
 * consumes the next start-for-result, and waitForToast waits for a toast text and clears it. Room
 * opens report to a callback collected in results, and the static fetch methods report through a
 * main-looper Handler whose messages are copied into messages. Requests go to the test server and
 * are read back from it to check their parameters.
 */
package com.prisavan.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.prisavan.AppTestBase;
import com.prisavan.activities.AppointmentLiveActivity;
import com.prisavan.activities.FreeCollarActivity;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BJYReplayChatRoomActivity;
import com.prisavan.baijiayun.activity.BJYReplayChatRoomOtherActivity;
import com.prisavan.zhanshi.activity.LiveChatRoomSecondActivity;
import com.tfking_fund.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LiveEnterHelperTest extends AppTestBase {
    private FreeCollarActivity activity;
    private final List<Boolean> results = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * The looper recycles a message after the callback returns, so a copy is kept; add returns
     * true, which marks it handled.
     */
    private final Handler handler = new Handler(getMainLooper(), msg -> messages.add(Message.obtain(msg)));

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(FreeCollarActivity.class).setup().get();
    }

    /**
     * Polls because the room starts only after the server answers.
     */
    private ShadowActivity.IntentForResult opened() throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Resetting the toast state keeps the next wait from matching this text.
     */
    private void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void liveIdOpensTheRoomForItsStateAndSource() throws Exception {
        signIn();
        // Each case: live id, room class, expected isLive, name of the id extra, its expected
        // value.
        Object[][] cases = {{"501", BJYReplayChatRoomOtherActivity.class, false, "bjytoken", "k501"},
                {"502", LiveChatRoomSecondActivity.class, false, "replayNumber", "rn502"},
                {"503", AppointmentLiveActivity.class, true, "roomid", "r503"},
                {"504", LiveChatRoomSecondActivity.class, true, "studentToken", "st504"}};
        for (Object[] c : cases) {
            new LiveEnterHelper(activity, (String) c[0], "看直播", results::add);
            Intent room = opened().intent;
            assertEquals(((Class<?>) c[1]).getName(), room.getComponent().getClassName());
            // The default is the opposite of the expected flag, so a missing isLive extra fails.
            assertEquals(c[2], room.getBooleanExtra("isLive", !(Boolean) c[2]));
            assertEquals(c[0], room.getStringExtra("liveId"));
            assertEquals(c[4], room.getStringExtra((String) c[3]));
        }
        // The detail request carries the signed-in user's uid and name.
        assertEquals("u1", server.received("/zypublicclass/getlivedetail").get(0).get("uid"));
        assertEquals("小王", server.received("/zypublicclass/getlivedetail").get(0).get("name"));
        assertEquals(List.of(true, true, true, true), results);
        // The loading dialog is dismissed once the room opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void liveIdFailuresReportFalse() throws Exception {
        new LiveEnterHelper(activity, "999", null, results::add);
        waitForToast("直播不存在");
        new LiveEnterHelper(activity, "501", "看回放", results::add);
        // "看回放" is refused at once with a toast, before any request, so the count of detail
        // requests stays 1.
        assertEquals("暂不支持回放功能。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/zypublicclass/getlivedetail").size());
        assertEquals(List.of(false, false), results);
        server.stop();
        new LiveEnterHelper(activity, "501", null, results::add);
        waitForToast(activity.getString(R.string.network_error));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A network failure shows network_error, closes the dialog and opens no room.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void channelOpensTheRoomForItsSource() throws Exception {
        // Each channel number maps to the room class for its source, with the course name passed
        // through as courseName.
        Object[][] cases = {{"ch2", com.prisavan.zhanshi.activity.LiveChatRoomActivity.class},
                {"ch1", com.prisavan.activities.LiveChatRoomActivity.class}, {"ch3", BJYReplayChatRoomActivity.class},
                {"ch3-live", BJYLiveChatRoomActivity.class}};
        for (Object[] c : cases) {
            new LiveEnterHelper(activity, (String) c[0], "", "118701", "基金法规").loadVideoCode("hd");
            Intent room = opened().intent;
            assertEquals(((Class<?>) c[1]).getName(), room.getComponent().getClassName());
            assertEquals(c[0], room.getStringExtra("channelnumber"));
            assertEquals("基金法规", room.getStringExtra("courseName"));
        }
        // Failure cases are a channel without a play code, an unsupported channel and an unknown
        // channel, each ending in its own toast.
        new LiveEnterHelper(activity, "ch1-nocode", "", "118701").loadVideoCode("hd");
        waitForToast("直播播放地址错误，请联系客服处理！");
        new LiveEnterHelper(activity, "ch9", "", "118701").loadVideoCode("hd");
        waitForToast("直播正在完善中，请耐心等待！");
        new LiveEnterHelper(activity, "none", "", "118701").loadVideoCode("hd");
        waitForToast("频道不存在");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void channelRoomGetsModuleParametersAndRequestCode() throws Exception {
        // The trailing 7 is the request code the room is started with.
        LiveEnterHelper helper = new LiveEnterHelper(activity, "ch3-live", "", "118701", 7);
        helper.reload();
        ShadowActivity.IntentForResult room = opened();
        assertEquals(7, room.requestCode);
        // An empty module argument reaches the room as "public"; "class" is passed through as
        // given.
        assertEquals("public", room.intent.getStringExtra("module"));
        assertTrue(room.intent.getStringExtra("liveParameters").contains("\"state\":\"live\""));
        helper.loadVideoCode("hd");
        opened();
        helper.reload();
        opened();
        List<String> definitions = new ArrayList<>();
        server.received("/live/getvideocodebychannelnumber_v2").forEach(p -> definitions.add(p.get("definition")));
        // reload first asks with "ld"; after loadVideoCode("hd"), reload asks with "hd" again, so
        // it reuses the last definition.
        assertEquals(List.of("ld", "hd", "hd"), definitions);
        new LiveEnterHelper(activity, "ch3-live", "class", "118701").loadVideoCode("ld");
        assertEquals("class", opened().intent.getStringExtra("module"));
        // This two-argument form with true opens the room with isLivePreview set.
        new LiveEnterHelper(activity, "ch2", true).loadVideoCode("ld");
        assertTrue(opened().intent.getBooleanExtra("isLivePreview", false));
    }

    @Test
    public void lastPlayPositionComesAsMessage4882() throws Exception {
        LiveEnterHelper.fetchLastPlayPosition(activity, handler, "118701", "1", "v1");
        waitUntil(() -> messages.size() == 1);
        LiveEnterHelper.fetchLastPlayPosition(activity, handler, "118701", "1", "v9");
        waitUntil(() -> messages.size() == 2);
        // Video v1 has a stored position, sent as what 4882 with arg1 125 and arg2 7; v9 has none
        // and gives 0 and 0.
        assertEquals(4882, messages.get(0).what);
        assertEquals(125, messages.get(0).arg1);
        assertEquals(7, messages.get(0).arg2);
        assertEquals(0, messages.get(1).arg1);
        assertEquals(0, messages.get(1).arg2);
    }

    @Test
    public void evaluationComesAsMessage4886() throws Exception {
        LiveEnterHelper.checkEvaluation(activity, handler, "1", "118701", "live", "v1");
        waitUntil(() -> messages.size() == 1);
        LiveEnterHelper.checkEvaluation(activity, handler, "1", "118701", "live", "v2");
        waitUntil(() -> messages.size() == 2);
        assertEquals(4886, messages.get(0).what);
        // obj holds the answer as a Boolean: false for v1 and true for v2.
        assertEquals(Boolean.FALSE, messages.get(0).obj);
        assertEquals(Boolean.TRUE, messages.get(1).obj);
        // The course id is sent as CourseId.
        assertEquals("118701", server.received("/video/isEvaluateAuditionClass").get(0).get("CourseId"));
    }
}
