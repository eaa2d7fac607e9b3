/*
 * Opens the right live or replay screen for a course by one of two request paths, and offers
 * static helpers that return the last play position and an evaluation check. Constructors that
 * take a liveId post to the public-class detail endpoint at once, unless type is the replay label.
 * handleLiveDetail then picks an activity from stateNum and livesource and reports to
 * LiveEnterCallback. Constructors that take a channel number only store state, so the caller must
 * then call loadVideoCode or reload; that reply goes through handleVideoCode to startLiveActivity.
 * Both paths share the activity, its loading dialog, one lazily built NetworkErrorListener and
 * requestCode, while the static helpers deliver their results to a Handler as messages.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.AppointmentLiveActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BJYReplayChatRoomActivity;
import com.prisavan.baijiayun.activity.BJYReplayChatRoomOtherActivity;
import com.prisavan.bean.LiveDetailsBean;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.activity.LiveChatRoomActivity;
import com.prisavan.zhanshi.activity.LiveChatRoomSecondActivity;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_fund.R;

import java.util.HashMap;

import org.json.JSONObject;

public class LiveEnterHelper {
    private BaseActivity activity;
    /**
     * Channel sent by loadVideoCode and forwarded to the room; only the channel constructors set
     * it, otherwise it is null.
     */
    private String channelNumber;
    /**
     * Live id sent to getlivedetail and forwarded as the liveId extra; only the liveId
     * constructors set it.
     */
    private String liveId;
    /**
     * Sent as the module extra by startLiveActivity; when it is null or empty, the server's
     * livetype is sent instead.
     */
    private String module;
    private String courseId;
    private String courseName;
    /**
     * Forwarded as isLivePreview; it stays false unless the boolean constructor sets it.
     */
    private boolean livePreview = false;

    /**
     * Volley request tag, taken from the runtime simple class name; it also serves as the log tag.
     */
    private String tag = getClass().getSimpleName();
    /**
     * 视频分辨率
     */
    private String definition = "ld";
    /**
     * Built on the first getErrorListener call and reused for every later request from this
     * helper.
     */
    private NetworkErrorListener errorListener;

    /**
     * Null unless the callback constructor is used; every notification checks it for null first.
     */
    private LiveEnterCallback callback;
    /**
     * Request code for startActivityForResult; it stays 0 unless the int constructor sets it, so
     * results from other constructors arrive with code 0.
     */
    private int requestCode;

    /**
     * Stores channel-path state only; no request is sent until loadVideoCode or reload is called.
     */
    public LiveEnterHelper(BaseActivity activity, String channelNumber, String module, String courseId) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
    }

    /**
     * Sends the detail request at once; type has no effect here and no callback is set, so the
     * outcome shows only as toasts or the opened screen.
     */
    public LiveEnterHelper(BaseActivity activity, String liveId, String type) {
        this.activity = activity;
        this.liveId = liveId;
        requestLiveDetail();
    }

    /**
     * Same as the four-argument channel constructor, plus courseName, which startLiveActivity
     * forwards.
     */
    public LiveEnterHelper(BaseActivity activity, String channelNumber, String module, String courseId, String courseName) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.courseName = courseName;
    }

    /**
     * Channel path with a request code, so the launching activity can tell this result apart in
     * onActivityResult.
     */
    public LiveEnterHelper(BaseActivity activity, String channelNumber, String module, String courseId, int requestCode) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.requestCode = requestCode;
    }

    /**
     * Preview entry: module and courseId stay null, so startLiveActivity sends the server livetype
     * as module.
     */
    public LiveEnterHelper(BaseActivity activity, String channelNumber, boolean livePreview) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.livePreview = livePreview;
    }


    /**
     * When type equals the replay label, no request is sent: the callback gets false and a long
     * toast says replay is not supported yet. A null or any other type sends the detail request.
     */
    public LiveEnterHelper(BaseActivity activity, String liveId, String type, LiveEnterCallback callback) {
        this.activity = activity;
        this.liveId = liveId;
        this.callback = callback;
        if (type == null) {
            requestLiveDetail();
        } else {
            // equals is called on type itself, so the null check above must come first.
            if (type.equals("看回放")) {
                if (this.callback != null)
                    this.callback.onResult(false);
                CustomToast.create(activity, "暂不支持回放功能。", Toast.LENGTH_LONG).show();
            } else {
                requestLiveDetail();
            }
        }
    }

    /**
     * Repeats the video-code request with the definition from the last loadVideoCode call, or ld
     * if there was none.
     */
    public void reload() {
        loadVideoCode(definition);
    }

    /**
     * Builds one listener lazily and returns that same instance on every later call.
     */
    public NetworkErrorListener getErrorListener() {
        if (errorListener == null)
            errorListener = new NetworkErrorListener();
        return errorListener;
    }

    /**
     * Handles Volley failures on both request paths by closing the loading dialog and showing the
     * network error. LiveEnterCallback is not called here.
     */
    class NetworkErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.dismissDialog();
            activity.showToast(R.string.network_error);
        }

    }

    /**
     * Posts the user's identity and the liveId with attr 1. The loading dialog shown here is
     * closed by handleLiveDetail or by NetworkErrorListener.
     */
    private void requestLiveDetail() {
        activity.showLoading(true);
        // The capacity of 6 matches the six parameters put below.
        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(activity).getUid());
        params.put("sessionid", App.getUser(activity).getSessionid());
        params.put("avatar", App.getUser(activity).getIcon());
        params.put("name", App.getUser(activity).getNickname());
        params.put("liveId", liveId);
        params.put("attr", "1");
        HttpUtils.post(activity, tag, App.baseUrl + "/zypublicclass/getlivedetail", "【公开课】获取直播课程详情", params,
                response -> handleLiveDetail(response), getErrorListener());
    }

    /**
     * Parses the detail reply and opens one of four screens, chosen by stateNum and livesource.
     */
    private void handleLiveDetail(String response) {
        activity.dismissDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt returns 0 when errcode is missing, so a reply without errcode is treated as
            // success.
            int errcode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");

            if (errcode == 0) {
                LiveDetailsBean liveBean = new Gson().fromJson(response, LiveDetailsBean.class);
                LiveDetailsBean.LiveDetails data = liveBean.getData();
                LiveDetailsBean.LiveDetails.Parameters parameters = data.getParameters();

                // stateNum 1 selects the replay screens with isLive false; any other value selects
                // the live screens with isLive true.
                if (data.getStateNum() == 1) { //回放
                    // getLivesource must be non-null; a null throws, and the catch below turns
                    // that into onResult(false) and the unknown-error toast. A livesource other
                    // than 2 or 3 opens nothing and leaves the callback uncalled.
                    if (data.getLivesource().equals("3")) {
                        // The source 3 replay also carries bjyroomid and bjytoken, filled from the
                        // same roomid and token parameters.
                        activity.startActivityForResult(new Intent(activity, BJYReplayChatRoomOtherActivity.class)
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("courseId", data.getYtkCourseid())
                                .putExtra("roomid", parameters.getRoomid())
                                .putExtra("sign", parameters.getSign())
                                .putExtra("bjy_uid", parameters.getBjy_uid())
                                .putExtra("bjyroomid", parameters.getRoomid())
                                .putExtra("bjytoken", parameters.getToken())
                                .putExtra("cover", data.getCover())
                                .putExtra("username", parameters.getUsername())
                                .putExtra("avatar", parameters.getAvatar())
                                .putExtra("liveId", liveId)
                                .putExtra("share_thum_img_mini", data.getCover())
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("title", data.getTitle())
                                .putExtra("starttime", data.getStarttime())
                                .putExtra("talkroomid", data.getTalkroomid())
                                .putExtra("isLive", false), requestCode);
                        // Success means the activity was launched, not that the room loaded.
                        if (callback != null)
                            callback.onResult(true);
                    } else if (data.getLivesource().equals("2")) {
                        // The source 2 replay passes replayNumber along with the live number and
                        // tokens.
                        activity.startActivityForResult(new Intent(activity, LiveChatRoomSecondActivity.class)
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("courseId", data.getYtkCourseid())
                                .putExtra("serviceType", parameters.getServiceType())
                                .putExtra("studentClientToken", parameters.getStudentClientToken())
                                .putExtra("number", parameters.getNumber())
                                .putExtra("cover", data.getCover())
                                .putExtra("uid", parameters.getUid())
                                .putExtra("sdkid", parameters.getSdkid())
                                .putExtra("domain", parameters.getDomain())
                                .putExtra("liveId", liveId)
                                .putExtra("share_thum_img_mini", data.getCover())
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("title", data.getTitle())
                                .putExtra("starttime", data.getStarttime())
                                .putExtra("talkroomid", data.getTalkroomid())
                                .putExtra("studentToken", parameters.getStudentToken())
                                .putExtra("replayNumber", parameters.getReplaynumber())
                                .putExtra("isLive", false), requestCode);
                        if (callback != null)
                            callback.onResult(true);
                    }

                } else {
                    // In the live state, source 3 goes to AppointmentLiveActivity, which gets the
                    // source 3 extras except bjyroomid and bjytoken.
                    if (data.getLivesource().equals("3")) {
                        activity.startActivityForResult(new Intent(activity, AppointmentLiveActivity.class)
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("courseId", data.getYtkCourseid())
                                .putExtra("roomid", parameters.getRoomid())
                                .putExtra("sign", parameters.getSign())
                                .putExtra("bjy_uid", parameters.getBjy_uid())
                                .putExtra("cover", data.getCover())
                                .putExtra("username", parameters.getUsername())
                                .putExtra("avatar", parameters.getAvatar())
                                .putExtra("liveId", liveId)
                                .putExtra("share_thum_img_mini", data.getCover())
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("title", data.getTitle())
                                .putExtra("starttime", data.getStarttime())
                                .putExtra("talkroomid", data.getTalkroomid())
                                .putExtra("isLive", true), requestCode);
                        if (callback != null)
                            callback.onResult(true);
                    } else if (data.getLivesource().equals("2")) {
                        // Same extras as the source 2 replay branch; only isLive differs.
                        activity.startActivityForResult(new Intent(activity, LiveChatRoomSecondActivity.class)
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("courseId", data.getYtkCourseid())
                                .putExtra("serviceType", parameters.getServiceType())
                                .putExtra("studentClientToken", parameters.getStudentClientToken())
                                .putExtra("number", parameters.getNumber())
                                .putExtra("cover", data.getCover())
                                .putExtra("uid", parameters.getUid())
                                .putExtra("sdkid", parameters.getSdkid())
                                .putExtra("domain", parameters.getDomain())
                                .putExtra("liveId", liveId)
                                .putExtra("share_thum_img_mini", data.getCover())
                                .putExtra("channelnumber", data.getChannelnumber())
                                .putExtra("title", data.getTitle())
                                .putExtra("starttime", data.getStarttime())
                                .putExtra("talkroomid", data.getTalkroomid())
                                .putExtra("studentToken", parameters.getStudentToken())
                                .putExtra("replayNumber", parameters.getReplaynumber())
                                .putExtra("isLive", true), requestCode);
                        if (callback != null)
                            callback.onResult(true);
                    }

                }
            } else {
                // On a server error, its message is shown and the callback gets false.
                activity.showToast(errmsg);
                if (callback != null)
                    callback.onResult(false);
            }

        } catch (Exception e) {
            // Catches JSON, Gson and null-field failures alike.
            if (callback != null)
                callback.onResult(false);
            e.printStackTrace();
            activity.showToast(R.string.unknown_error);
        }
    }

    /**
     * @param definition 视频分辨率
     */
    public void loadVideoCode(String definition) {
        // Saved before the request so that reload can repeat this definition.
        this.definition = definition;

        activity.showLoading(true);

        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(activity).getUid());
        params.put("sessionid", App.getUser(activity).getSessionid());
        params.put("channelnumber", channelNumber);
        params.put("definition", definition);
        HttpUtils.post(activity, tag, App.baseUrl + "/live/getvideocodebychannelnumber_v2",
                "【班级】读取直播节点相关参数_v2", params, response -> handleVideoCode(response), getErrorListener());
    }

    /**
     * Unlike handleLiveDetail, this has no callback; failures show only as toasts.
     */
    private void handleVideoCode(String response) {
        activity.dismissDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");

            // optInt gives 0 for a missing errcode, so such a reply also reaches
            // startLiveActivity.
            if (errcode == 0) {
                // Any exception thrown while starting the screen is caught below and shown as the
                // unknown error.
                startLiveActivity(response);
            } else {
                activity.showToast(errmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.unknown_error);
        }
    }

    /**
     * Public, so a caller that already holds a video-code reply can open the room without a
     * request. It parses the reply, picks a room by livesource, and forwards the channel and
     * course fields plus the reply, re-serialised, as the liveParameters JSON extra.
     */
    public void startLiveActivity(String response) {

        // Gson returns null for an empty reply, which leads to the final else branch.
        LiveParametersV2 liveParametersV2 = new Gson().fromJson(response, LiveParametersV2.class);
        if (liveParametersV2 != null) {
            // Calling equals on the constant keeps a null livesource from throwing; a null falls
            // through to the last else.
            if ("2".equals(liveParametersV2.getLivesource())) {
                // module falls back to the server livetype when this helper has none; for example,
                // a preview helper with a null module sends getLivetype().
                activity.startActivityForResult(new Intent(activity, LiveChatRoomActivity.class)
                                .putExtra("channelnumber", channelNumber)
                                .putExtra("courseId", courseId)
                                .putExtra("courseName", courseName)
                                .putExtra("isLivePreview", livePreview)
                                .putExtra("module", TextUtils.isEmpty(module)
                                        ? liveParametersV2.getLivetype() : module)
                                .putExtra("liveParameters", new Gson().toJson(liveParametersV2)),
                        requestCode);
            } else if ("1".equals(liveParametersV2.getLivesource())) {
                // Source 1 needs a video code; an empty or null one shows a contact-support toast
                // instead of opening the room.
                if (!TextUtils.isEmpty(liveParametersV2.getVideocode())) {
                    activity.startActivityForResult(new Intent(activity,
                                    com.prisavan.activities.LiveChatRoomActivity.class)
                                    .putExtra("channelnumber", channelNumber)
                                    .putExtra("courseId", courseId)
                                    .putExtra("courseName", courseName)
                                    .putExtra("isLivePreview", livePreview)
                                    .putExtra("module", TextUtils.isEmpty(module)
                                            ? liveParametersV2.getLivetype() : module)
                                    .putExtra("liveParameters", new Gson().toJson(liveParametersV2)),
                            requestCode);
                } else {
                    CustomToast toast = CustomToast.create(activity, "直播播放地址错误，请联系客服处理！", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            } else if ("3".equals(liveParametersV2.getLivesource())) {
                // Source 3 with state vod opens the replay room; any other state, including null,
                // opens the live room.
                Class<?> roomClass = TextUtils.equals(liveParametersV2.getState(), "vod")
                        ? BJYReplayChatRoomActivity.class : BJYLiveChatRoomActivity.class;

                activity.startActivityForResult(new Intent(activity, roomClass)
                                .putExtra("channelnumber", channelNumber)
                                .putExtra("courseId", courseId)
                                .putExtra("courseName", courseName)
                                .putExtra("isLivePreview", livePreview)
                                .putExtra("module", TextUtils.isEmpty(module)
                                        ? liveParametersV2.getLivetype() : module)
                                .putExtra("liveParameters", new Gson().toJson(liveParametersV2)),
                        requestCode);
            } else {
                // Any other livesource, including null, only shows a please-wait toast.
                CustomToast toast = CustomToast.create(activity, "直播正在完善中，请耐心等待！", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            // LogUtils.error also appends this line to the day's log file.
            LogUtils.error(tag, "\n ------liveParametersV2 is null---\n");
            activity.showToast(R.string.unknown_error);
        }
    }

    /**
     * 【直播】获取用户观看最后的位置
     */
    public static void fetchLastPlayPosition(Context context, Handler handler, String courseId, String type, String code) {
        // The request tag is the calling context's simple class name.
        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(context).getUid());
        params.put("type", type);
        params.put("courseid", courseId);
        params.put("code", code);

        HttpUtils.post(context, context.getClass().getSimpleName(), App.baseUrl + "/live/getlastplayposition",
                "【直播】获取用户观看最后的位置", params, response -> handleLastPlayPosition(context, handler, response),
                error -> onLastPlayPositionError(context, error));
    }

    /**
     * Sends message 4882 with arg1 set to lastposition and arg2 to unitid; on a server error both
     * are 0, so the handler gets one message either way. Only a parse failure sends nothing and
     * shows a toast.
     */
    private static void handleLastPlayPosition(Context context, Handler handler, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");

            int position = 0;
            int unitid = 0;
            if (errcode == 0) {
                // optInt yields 0 for a missing field; for example, a reply with only errcode 0
                // gives position 0 and unitid 0.
                position = jsonObject.optInt("lastposition");
                unitid = jsonObject.optInt("unitid");
            } else {
                LogUtils.error(context.getClass().getSimpleName(), "-----getLastPlayPosition 错误信息：" + errmsg + "-------");
                position = 0;
                unitid = 0;
            }
            // sendToTarget queues the message on the handler's own thread.
            handler.obtainMessage(4882, position, unitid).sendToTarget();
        } catch (Exception e) {
            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            e.printStackTrace();
        }
    }

    /**
     * Network failure only shows a toast; handler receives nothing.
     */
    private static void onLastPlayPositionError(Context context, VolleyError error) {
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 【直播】新帮考官网判断是否评价接口
     */
    public static void checkEvaluation(Context context, Handler handler, String type, String courseId, String module, String vid) {
        // The keys Type and CourseId are capitalised, unlike the other requests here.
        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("Type", type);
        params.put("CourseId", courseId);
        params.put("module", module);
        params.put("vid", vid);

        HttpUtils.post(context, context.getClass().getSimpleName(), App.baseUrl + "/video/isEvaluateAuditionClass",
                "【直播】新帮考官网判断该视频、直播是否评价", params, response -> handleEvaluation(context, handler, response),
                error -> onEvaluationError(context, error));
    }

    /**
     * Sends message 4886 whose obj is a Boolean: false when errcode is 0 and true for any other
     * errcode. A parse failure sends nothing and shows the unknown-error toast.
     */
    private static void handleEvaluation(Context context, Handler handler, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");
            // Starts as true, so only an explicit errcode of 0 marks the item as not yet
            // evaluated.
            boolean hasEvaluation = true;
            if (errcode == 0) {//未评价
                hasEvaluation = false;
            } else {
                LogUtils.error(context.getClass().getSimpleName(), "-----getEvaluation 错误信息：" + errmsg + "-------");
                hasEvaluation = true;
            }
            // obtainMessage(what, obj) boxes the flag, so the handler must cast obj to Boolean.
            handler.obtainMessage(4886, hasEvaluation).sendToTarget();
        } catch (Exception e) {
            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            e.printStackTrace();
        }
    }

    /**
     * On a network failure only a toast is shown; the handler gets no message.
     */
    private static void onEvaluationError(Context context, VolleyError error) {
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Gets true after handleLiveDetail starts a room, and false on the replay shortcut, a server
     * error or a parse failure.
     */
    public interface LiveEnterCallback {
        void onResult(boolean success);
    }
}
