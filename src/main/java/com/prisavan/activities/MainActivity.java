/*
 * Hosts the main screen: it settles which exam and subject are active, builds the bottom tab bar,
 * and swaps one fragment into the content frame for each tab type. Launch runs onCreate, then
 * either the intent's exam JSON or loadInterestCourses (which may wait on handleMessage), and then
 * setupTabs. setupTabs chooses the starting tab and the current subject, calls switchFragment, and
 * finally runs any pending jump. State is shared through many static fields and App's static flags
 * such as jumpTab, currentTab and jumpCourseId; jumpTab overrides the tab switchFragment shows and
 * is set back to -1 once switchFragment has used it. Static helpers also limit and fetch per-page
 * ad dialogs, and the activity can show a notification-permission prompt and an offline version of
 * the bar.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;
import dialog.AdDialog;
import manager.AccountManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.HttpUtils;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.KeyUtils;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.LogUtils;
import com.prisavan.utils.NetworkUtils;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MessageDialog;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.beta.Beta;
import com.tfking_fund.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Default (unnamed) preferences store, created only in the online branch of onCreate, so it
     * stays null in offline mode.
     */
    public PrefsHelper cacheStore;
    /**
     * Static so code outside this instance can reach it; initViews assigns it, and onCreate makes
     * it visible only in offline mode.
     */
    public static LinearLayout offlineLayout;
    private FrameLayout contentLayout;
    /**
     * Bar container, assigned in initViews; onNewIntent makes it visible again before reloading
     * the tabs.
     */
    public static LinearLayout menuLayout;
    private LinearLayout homeBarLayout;
    private LinearLayout myBarLayout;
    /**
     * Value of the "tag" launch extra, or 2 when the extra is absent.
     */
    public int launchTag;
    /**
     * Exam currently selected, with its subject list, tab list and template id. It is replaced
     * from intent JSON, the cached category, the server response or handleMessage, and
     * getTemplateId fills in an empty one when it is null.
     */
    public static HomeSelectCourse selectedCourse;
    /**
     * Active subject. setupTabs mirrors it into App.getInstance().currentCourse, and tab 1
     * serializes it into the home fragment's arguments.
     */
    public static HomeSelectCourse.CourseListBean currentCourse;
    /**
     * Rebuilt on every setupMainBar call; loadClassTabbarByType later pushes the red-dot state
     * into whichever instance is current.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * Screen size in pixels and dp, filled once in onCreate from the default display metrics.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthDp;
    public static int screenHeightDp;
    public static int densityDpi;
    public static float density;
    /**
     * Per-user store named "user_" plus the uid. It holds "default_course", and handleMessage
     * writes "App_category" into it.
     */
    private PrefsHelper userPrefs;
    public static HomeFragment homeFragment;
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    public ModuleHomeFragment1 moduleHomeFragment;

    private LinearLayout selectedBarLayout;
    private ImageView selectedBarIcon;
    private TextView selectedTitleView;
    private RecyclerView mainBarRecycler;
    private int lastDisplayTag = Integer.MIN_VALUE;
    public static boolean isFirstLaunch = true;
    /**
     * Subjects of selectedCourse, captured in setupTabs so a subject id can be turned into a list
     * index.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;

    /**
     * 各页面是否还可以展示广告
     */
    public static Map<String, Boolean> tabEnabledMap = new HashMap<String, Boolean>() {
        {
            // Keys are page names; shouldShowAd returns each key's flag and then sets it to false,
            // so each page gets at most one ad request until App.resetAdFlags sets every flag back
            // to true.
            put("首页", true);
            put("考点练习", true);
            put("历年真题", true);
            put("模拟测试", true);
            put("每日一练", true);
            put("考前押题", true);
            put("高频题库", true);
            put("章节课", true);
            put("精选", true);
            put("我的", true);
            put("推广中心", true);
            put("题库", true);
            put("热卖", true);
            put("学习", true);
            put("发现", true);
        }
    };
    /**
     * Category and subject ids from the launch or newest intent; pendingCourseId chooses the
     * subject when handleMessage resumes setupTabs.
     */
    private String pendingCategoryId;
    private String pendingCourseId;
    public LiveFragmentNew liveFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press is always more than 2000 ms later and only shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Tab entries in display order. A template clears and refills it, the server response refills
     * it, or setupTabs points it at selectedCourse's own list; its size sets the grid's column
     * count.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();
    public static boolean enableFlag = true;// 开关
    /**
     * Set true in onResume and set back to false only in onDestroy; onPause leaves it unchanged.
     */
    public static boolean isResumed = false;
    /**
     * Most recent red-dot flag read from the class-tabbar response.
     */
    private boolean hasRedDot = false;
    /**
     * Counts the reloads setupTabs has started because the tab list was null; after two, it shows
     * an error instead of retrying.
     */
    private int retryCount = 0;
    /**
     * -1 means no tab is waiting. Any other value is the tab requested while the cached category
     * is being fetched, and handleMessage uses it once and resets it.
     */
    private int pendingTabType = -1;
    /**
     * Set true in onCreate; no shown code sets it back to false.
     */
    public static boolean isActivityCreated = false;
    public static int savedTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics user id is set first, so events fired while the screen builds carry the
        // uid.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);
        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
        // Pixels divided by density, truncated to int; for example, 1080 px wide at density 3.0
        // gives 360 dp.
        screenWidthDp = (int) (screenWidth / density);
        screenHeightDp = (int) (screenHeight / density);
        userPrefs = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), 0);
        Gson gson = new Gson();
        // Stored default subject, or null when nothing is stored; setupTabs may later replace it.
        currentCourse = gson.fromJson(userPrefs.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        launchTag = intent.getIntExtra("tag", 2);
        isActivityCreated = true;
        // Offline mode is kept in App.isOffline because switchFragment reads it to decide whether
        // to mark the offline bar's tab as selected.
        App.isOffline = intent.getBooleanExtra("offlineTag", false);
        int showTag = intent.getIntExtra("showtag", 1);

        if (App.isOffline) { // 如果是离线模式
            // initViews must run first, because it assigns offlineLayout and the bar views that
            // the next lines and switchFragment use. Offline mode skips all network loading,
            // reuses the exam already held by App, and opens tab 6.
            initViews();
            offlineLayout.setVisibility(View.VISIBLE);
            selectedCourse = App.getInstance().homeSelectCourse;
            switchFragment(6);
        } else { // 非离线模式
            cacheStore = new PrefsHelper(context, null, 0);
            String categoryJson = intent.getStringExtra("homeSelectCourse");
            // Exam passed in by the caller as JSON; a missing extra leaves selectedCourse null and
            // forces the reload below.
            selectedCourse = gson.fromJson(categoryJson, HomeSelectCourse.class);
            // Views are bound before any tab setup, since setupMainBar writes to mainBarRecycler.
            initViews();
            App.getInstance().onMainCreate();
            if (App.extraServiceEnabled) {
                App.getInstance().startExtraService();
            }
            // The activity registers itself with App before tabs load, so code reached from the
            // tab setup can find it.
            App.getInstance().setMainActivity(this);
            // The exam is reloaded when it, its subject list or its tab list is missing; otherwise
            // tabs are built right away from the intent's data.
            if (selectedCourse == null
                    || ListUtils.isEmpty(selectedCourse.getCourseList())
                    || selectedCourse.isEmptyBarList()) {
                loadInterestCourses(showTag);
            } else {
                setupTabsWithTag(showTag);
            }
            if (App.getInstance().needBindGio) {
                uploadGioBinding();
            }
        }
        // setupTabs, when resumed from handleMessage, uses the pendingCourseId read here to choose
        // the subject.
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");
        if (!TextUtils.isEmpty(pendingCategoryId)) {
            // Only runs when the launch intent named a category. currentCourse is replaced by the
            // course whose id matches courseId, and is kept when it already matches or no course
            // matches, or courseId is missing. The exam and currentCourse may still be null while
            // the exam is being fetched.
            if(selectedCourse!=null && selectedCourse.getCourseList()!=null){
                if(currentCourse==null || !currentCourse.getId().equals(pendingCourseId)){
                    for (HomeSelectCourse.CourseListBean courseListBean : selectedCourse.getCourseList()) {
                        if(courseListBean.getId().equals(pendingCourseId)){
                            currentCourse =courseListBean;
                        }
                    }
                }
            }
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tab to open, defaulting to 1, which setupTabs maps to the first configured tab.
        int newShowTag = intent.getIntExtra("showtag", 1);
        menuLayout.setVisibility(View.VISIBLE);
        Gson gson = new Gson();
        // New exam JSON from the intent; loadInterestCourses below may replace it again before the
        // tabs are rebuilt.
        selectedCourse = gson.fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");
        // When App.jumpTab is 9528, the requested tab is forced to 9528, which switchFragment
        // shows as tab 5.
        if (App.jumpTab == 9528) {
            newShowTag = 9528;
        }
        loadInterestCourses(newShowTag);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so static readers stop treating the screen as resumed.
        isResumed = false;
        App.getInstance().onMainDestroy();
        App.getInstance().stopExtraService();
        // Unregisters the Bugly Beta download listener so it no longer holds a callback into this
        // screen.
        Beta.unregisterDownloadListener();
    }

    /**
     * 获取首页顶部选择的考试及科目
     *
     */
    public void loadInterestCourses(final int showTag) {
        // Single-category path: the cached category JSON is used when present; otherwise the
        // category is requested and the result comes back through handleMessage. The method
        // returns here in both cases.
        if (!"1187".contains(",")) {// 只配置了一个考试分类
            // Reads the default (unnamed) preferences store, not the per-user userPrefs.
            PrefsHelper cacheStore = new PrefsHelper(context, null, 0);
            String categoryString = cacheStore.getString("App_category", null);
            if (TextUtils.isEmpty(categoryString)) {// 如果本地缓存的考试为空
                // Remembered so handleMessage can reopen the same tab once the category arrives.
                pendingTabType = showTag;// 1824 恢复这个 showTag
                SelectSubjectActivity.requestCategory(context, handler, "1187");// 首页数据回调到MainActivity
            } else {
                // Cached category is parsed and used without a network request.
                selectedCourse = new Gson().fromJson(categoryString, HomeSelectCourse.class);
                setupTabsWithTag(showTag);
            }
            return;
        }
        // Server path: the request carries the session, uid and market, and the response gives the
        // interest exam, subject membership and tab bar.
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("market", App.market);
        // The loading dialog stays up until the success or error callback dismisses it.
        showLoading(false);
        HttpUtils.post(context, requestTag,
                App.baseUrl + "/exam/findUserInterestCourse",
                "【首页】第四步_获取首页顶部选择的考试及科目", params,
                response -> {
                    dismissDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.optInt("errcode");
                        if (errcode == 0) {
                            // Membership is updated only for the entry whose id equals App's
                            // current subject id, and only when that entry has an "isMember"
                            // field; other entries leave App.isMember untouched.
                            JSONArray courseListBeans = object.optJSONArray("courseList");
                            if (courseListBeans.length() > 0) {
                                for (int i = 0; i < courseListBeans.length(); i++) {
                                    JSONObject obj = courseListBeans.getJSONObject(i);
                                    String courseId = obj.optString("id");
                                    if (App.getInstance().currentCourse != null && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())) {
                                        if (courseId.equals(App.getInstance().currentCourse.getId())) {
                                            if (obj.has("isMember")) {
                                                String isMember = obj.optString("isMember");
                                                // "1" marks the user as a member for this subject
                                                // and records its id; any other value clears both.
                                                if (isMember.equals("1")) {
                                                    App.isMember = true;
                                                    App.memberCourseId = courseId;
                                                } else {
                                                    App.isMember = false;
                                                    App.memberCourseId = "";
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            JSONObject interestExam = object.optJSONObject("interestExam");// 当前选择的考试
                            // The chosen exam replaces selectedCourse; isShowUnit comes from the
                            // top level of the response, not from the exam object.
                            selectedCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                            selectedCourse.setIsShowUnit(object.optInt("isShowUnit"));
                            //底边栏
                            JSONArray appTabbarList = object.optJSONArray("appTabbarList");
                            // The shared tab list is replaced only when the server sends a
                            // non-empty list; otherwise any earlier entries stay.
                            if (appTabbarList != null && appTabbarList.length() > 0) {
                                mainBarList.clear();
                                for (int j = 0; j < appTabbarList.length(); j++) {
                                    MainBarList tab = new Gson().fromJson(appTabbarList.opt(j).toString(),MainBarList.class);//解析数据
                                    mainBarList.add(tab);//添加到集合
                                }
                                // 将解析后的列表放入 selectedCourse
                                selectedCourse.setAppTabbarList(mainBarList);
                            }
                            boolean isShow = false;
                            // The exam counts as shown only when its category id equals one of the
                            // comma-separated configured ids; with a single configured id every
                            // exam is accepted.
                            if ("1187".contains(",")) {// 配置了多个考试分类时，判断当前考试是否在其中
                                String categoryIdString = String
                                        .valueOf(selectedCourse
                                                .getCategoryId());
                                String[] categoryIds = "1187"
                                        .split(",");
                                for (String categoryId : categoryIds) {
                                    if (categoryId.equals(categoryIdString)) {
                                        isShow = true;
                                        break;
                                    }
                                }
                            } else {
                                isShow = true;
                            }
                            // An exam outside the configured ids sends the user to exam selection
                            // and skips tab setup.
                            if (!isShow && "1187".contains(",")) {// 当前考试不在配置中，跳转到选择考试界面
                                Intent intent = new Intent(context, "com.bkquestionbank".equals("com.tfking_fund") ? SelectExaminTwoActivity.class : SelectExaminActivity.class);
                                startActivity(intent);
                                return;
                            }
                            // Tab setup is posted to the handler instead of being called inside
                            // the response callback.
                            handler.post(() -> setupTabsWithTag(showTag));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // A network failure dismisses the loading dialog and shows a toast; no retry
                    // is made.
                    dismissDialog();
                    showToast(R.string.network_error);
                });
    }

    /**
     * 获取该考试是否有班级
     *
     */
    public void loadClassTabbar(final String categoryId) {

        // Asks the server whether the exam has class study; the answer either opens subject
        // selection or shows a dialog.
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        showLoading(false);

        HttpUtils.post(context, requestTag, App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params,
                response -> {
                    dismissDialog();
                    try {
                        JSONObject json = new JSONObject(response);
                        int errcode = json.optInt("errcode");
                        if (errcode == 0) {
                            if (json.has("isShow")) {
                                String isShow = json.optString("isShow");
                                // With "1", the subject in App.classCourse, if any, opens subject
                                // selection as a one-item list with class tag 0 and a final
                                // argument of -2. classCourse is then cleared so the same subject
                                // is not opened twice.
                                if (isShow.equals("1")) {//有班级学习
                                    List<HomeSelectCourse.CourseListBean> courseListBeans = new ArrayList<>();
                                    if (null != App.classCourse) {
                                        courseListBeans.add(App.classCourse);
                                        int classTag = 0;
                                        SelectSubjectActivity.start(context, courseListBeans, categoryId, classTag, -2);
                                        App.classCourse = null;
                                    } else {
                                        // No class subject is waiting, so the pending jump is
                                        // dropped by resetting App.jumpTab.
                                        App.jumpTab = -1;
                                    }
                                } else {
                                    // Any value other than "1" shows a dialog with two buttons,
                                    // one that opens customer-service chat and one that only
                                    // closes.
                                    String content = "暂无班级学习功能模块，如有疑问请联系客服";
                                    String cancelTitle = "联系客服";
                                    MessageDialog.OnButtonClickListener contactListener = new MessageDialog.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int i, View view) {
                                            // Chat opens only with a network; without one, the
                                            // dialog is dismissed and a network-error toast is
                                            // shown.
                                            boolean isNetAvailable = NetworkUtils.isNetworkAvailable(MainActivity.this);
                                            if (isNetAvailable) {
                                                //进入客服聊天界面
                                                String uid = App.getUser(context).getUid();//获取用户id
                                                //设置客户
                                                Map<String, String> info = new HashMap<>();
                                                info.put("sdk_token", uid);//用户id
                                                info.put("nick_name", App.getUser(context).getNickname());//用户名
                                                info.put("cellphone", App.getUser(context).getUsername());//手机号
                                                info.put("description", "用户");//描述
                                                UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                                builder.setdefaultUserInfo(info);
                                                UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                                            } else {
                                                dismissDialog();
                                                showToast(R.string.network_error);
                                            }

                                        }
                                    };
                                    String confirmTitle = "我知道了";
                                    MessageDialog.OnButtonClickListener confirmListener = new MessageDialog.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int i, View view) {
                                            dismissDialog();
                                        }
                                    };
                                    showMessageDialog(null, content, cancelTitle, contactListener, confirmTitle, confirmListener);
                                    // The jump is cleared as soon as the dialog is shown, so
                                    // onResume does not request the class tabbar again.
                                    App.jumpTab = -1;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    dismissDialog();
                    showToast(R.string.network_error);
                });

    }

    /**
     * 获取该考试的班级是否需要显示小红点
     */
    public void loadClassTabbarByType(final String categoryId, String type) {
        // Same endpoint as loadClassTabbar, but it also sends a type and the user's session;
        // setupMainBar passes type "8", and only the red-dot field of the reply is used.
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);

        HttpUtils.post(context, requestTag, App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params,
                response -> {
                    dismissDialog();
                    try {
                        JSONObject json = new JSONObject(response);
                        int errcode = json.optInt("errcode");
                        if (errcode == 0) {
                            // A missing "redDot" field or any value other than "1" both clear the
                            // dot.
                            if (json.has("redDot")) {
                                String redDot = json.optString("redDot");
                                if (redDot.equals("1")) {//需要显示小红点
                                    hasRedDot = true;
                                } else {
                                    hasRedDot = false;
                                }
                            } else {
                                hasRedDot = false;
                            }
                            // Only the current adapter is updated; a failed request leaves the dot
                            // as it was.
                            if (mainBarAdapter != null) {
                                mainBarAdapter.setRedDot(hasRedDot);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    dismissDialog();
                    showToast(R.string.network_error);
                });

    }


    /**
     * 接口返回数据 设置底部导航
     */
    public void setupMainBar(int showTag, boolean needRefresh, boolean hasRedDot) {
        // Builds the bar from mainBarList and attaches tab-click handling; an empty or null list
        // only shows an error toast.
        if (mainBarList != null && mainBarList.size() > 0) {
            // One column per tab, so all tabs share one row; for example, 4 tabs give 4 equal
            // columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mainBarList.size());//根据返回数据个数填充布局
            mainBarRecycler.setLayoutManager(gridLayoutManager);//设置布局管理器
            RecyclerView.RecycledViewPool recyclerViewPool = mainBarRecycler.getRecycledViewPool();//获取缓存池
            // Up to 10 recycled views of view type 0 are kept.
            recyclerViewPool.setMaxRecycledViews(0, 10);//设置缓存池可缓存的个数
            mainBarRecycler.setRecycledViewPool(recyclerViewPool);//设置缓存池给RecyclerView
            // A new adapter is built on each call, so the selected tab, the refresh flag and the
            // initial red dot all come from the arguments.
            mainBarAdapter = new MainBarAdapter(showTag, context, mainBarList, getTemplateId(), needRefresh, hasRedDot);//将数据传入适配器
            mainBarRecycler.setAdapter(mainBarAdapter);//设置adapter
            // The red-dot state is then fetched from the server and overrides the hasRedDot
            // argument when it arrives.
            loadClassTabbarByType(String.valueOf(selectedCourse.getCategoryId()), "8");

            mainBarAdapter.setOnTabSelectListener(new MainBarAdapter.OnTabSelectListener() {// 接口方法 获取被点击的位置
                @Override
                public void onTabSelected(View itemView, int position) {
                    // Fragments switch only when the tapped tab's type differs from
                    // App.currentTab; tapping the current tab is handled by onTabReselected.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                        switchFragment(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onTabReselected(View itemView) {
                    // Reselecting a tab scrolls the current content fragment's home_scrollview
                    // back to the top, if that view exists in it.
                    View mainView = getSupportFragmentManager()
                            .findFragmentById(R.id.main_content_fl)
                            .getView();
                    MyScrollView scrollView = mainView.findViewById(R.id.home_scrollview);
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });

        } else {
            showToast(R.string.unknown_error);
        }

    }
    /**
     * Rebuilds the bar with the given tab selected, with no refresh and no red dot until the
     * server answers.
     */
    public void setupTabBar(int showTag) {
        setupMainBar(showTag, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * 设置底部导航 tab 页
     * @param showTag 显示TAB 跳转时使用
     * @param courseid 科目id 跳转时使用
     */
    private void setupTabs(int showTag, String courseid) {
        // Without an exam or subjects, the user is sent to exam selection and no tab is built.
        if (selectedCourse == null || ListUtils.isEmpty(selectedCourse.getCourseList())) {
            LogUtils.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");// 没有考试或科目时，跳转选择考试
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
            return;
        }

        // Templates 3, 4 and 1 use fixed tab sets: types 1, 15, 4, 6 for template 3, types 1, 19,
        // 6 for template 4, and types 1, 4, 6 for template 1. Any other template uses the list
        // sent by the server.
        switch (getTemplateId()) {// 根据templateId判断底边栏样式
            case 3:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            case 4:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            case 1:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            default:
                // mainBarList now points at the exam's own list object, so later clears and
                // refills of mainBarList also change selectedCourse's list.
                mainBarList = selectedCourse.getAppTabbarList();// 其他的接口数据处理
                break;
        }
        // A null list triggers up to two reloads of the exam; after that, only an error toast is
        // shown.
        if (mainBarList == null) {// 如果底边栏为空
            if (retryCount < 2) {
                loadInterestCourses(1);// 重新请求接口数据
                retryCount++;
            } else {
                showToast(R.string.unknown_error);// 提示
            }
            return;
        }

        // 设置底边栏
        if (mainBarList.size() > 0) {// 如果底边栏不为空
            // 判断传过来的showTag在后台配置中是否存在
            boolean isExist = true;
            // Tab 1 means the first configured tab, whatever its type. For example, with types [1,
            // 15, 4, 6] tab 1 stays 1, and with types [19, 6] it becomes 19.
            if (showTag == 1) {// 如果显示的是首页，则选择后台配置的下标最小的显示
                showTag = Integer.parseInt(mainBarList.get(0).getType());
            } else {// 如果不是首页
                // A tag not present in the list falls back to the first tab. The break runs before
                // the last-index check, so a match at the last entry still counts; for example,
                // tag 6 in [1, 15, 4, 6] is kept, while tag 7 becomes 1.
                for (int i = 0; i < mainBarList.size(); i++) {  // 遍历底边栏
                    if (showTag == Integer.parseInt(mainBarList.get(i).getType())) {
                        break;
                    }
                    if (i == mainBarList.size() - 1) {
                        isExist = false;
                    }
                }
                if (!isExist) {
                    showTag = Integer.parseInt(mainBarList.get(0).getType());
                }
            }
            // The bar is rebuilt before the fragment changes, so the selected tab and the content
            // agree.
            setupTabBar(showTag);
        } else {
            showToast(R.string.unknown_error);
        }

        // The exam is published to App, which tabs 11, 12 and 13 read for their category id.
        App.getInstance().homeSelectCourse = selectedCourse;// 返回的数据给App类
        courseList = selectedCourse.getCourseList();//各科目list
        int courseIndex = 0;
        // "0" or an empty id means the first subject; otherwise the first subject with a matching
        // id is used, and index 0 is kept when none matches. For example, ids ["a", "b"] with id
        // "b" give index 1.
        if (!("0").equals(courseid) && !TextUtils.isEmpty(courseid)) {

            for (int i = 0; i < courseList.size(); i++) {
                if (courseid.equals(courseList.get(i).getId())) {
                    courseIndex = i;
                    break;
                }
            }
        }
        currentCourse = App.getInstance().currentCourse = courseList.get(courseIndex);
        PrefsHelper mainPrefsHelper = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), 0);
        String defaultCourseJson = mainPrefsHelper.getString("default_course", null);

        // A stored default subject overrides the choice above when its id is in this exam's list,
        // except when the tab is 9528. The stored object itself becomes current, not the matching
        // list entry.
        if (!TextUtils.isEmpty(defaultCourseJson) && showTag != 9528) {    // 如果有缓存的默认科目
            HomeSelectCourse.CourseListBean defaultCourse = new Gson().fromJson(defaultCourseJson, HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean item : selectedCourse.getCourseList()) {// 遍历考试科目
                if (item.getId().equals(defaultCourse.getId())) {// 如果匹配默认科目在当前考试科目中正确
                    App.getInstance().currentCourse = defaultCourse;
                    currentCourse = defaultCourse;
                    break;
                }
            }
        }
        // 切换fragment
        switch (showTag) {
            // Each known tag opens the fragment of the same number; 9528 opens tab 5, and any
            // unknown tag opens tab 1.
            case 1:// 首页
                switchFragment(1);
                break;
            case 2://班级学习
                switchFragment(2);
                break;
            case 4://精选
                switchFragment(4);
                break;
            case 5://我的班级
                switchFragment(5);
                break;
            case 6://我的

                switchFragment(6);
                break;
            case 7://直播
                switchFragment(7);
                break;
            case 8://我的题库
                switchFragment(8);
                break;
            case 9://公开课
                switchFragment(9);
                break;
            case 10:
                switchFragment(10);
                break;
            case 11:
                switchFragment(11);
                break;
            case 12:
                switchFragment(12);
                break;
            case 13:
                switchFragment(13);
                break;
            case 15:
                switchFragment(15);
                break;
            case 19:
                switchFragment(19);
                break;
            case 9528:
                switchFragment(5);
                break;
            default:
                switchFragment(1);
                break;
        }
        // The pending jump runs only after the tab and subject are set.
        handlePendingJump();
    }

    /**
     * 处理待执行的跳转
     *
     */
    private void handlePendingJump() {
        // Four conditions, checked in order, must all hold before a jump runs: the account manager
        // is ready, "login_state" is true in the default store, the user is not a visitor, and a
        // jump is waiting.
        if (!AccountManager.getInstance().isReady(this)){
            return;
        }
        if (!(new PrefsHelper(context,null,0).getBoolean("login_state",false))){
            return;
        }
        if (App.isVisitor){
            return;
        }
        JumpParam param = AccountManager.getInstance().getPendingJump(context);
        if (param == null) {
            return;
        }
        // The handled flag is set before the jump is performed.
        AccountManager.getInstance().setJumpHandled(context,false);
        JumpManager.getInstance().jump(context,param);

    }


    /**
     * Subject id "0" means the first subject, unless a stored default subject overrides it.
     */
    private void setupTabsWithTag(int showTag) {
        setupTabs(showTag, "0");
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // 获取当前配置的考试数据
            case 1824:
                // Message 1824 carries the exam fetched by SelectSubjectActivity.requestCategory;
                // a null object is ignored and tabs are not built.
                if (msg.obj != null) {
                    selectedCourse = (HomeSelectCourse) msg.obj;
                    PrefsHelper.PrefsEditor editor = userPrefs.edit();
                    // The exam is saved as JSON under "App_category" in the per-user store.
                    editor.putString("App_category", new Gson().toJson(selectedCourse));
                    editor.apply();
                    // Reopens the tab and subject remembered when the request started, and then
                    // clears the pending tab so a later message opens tab 1.
                    if (pendingTabType != -1) {  // 恢复之前的 showTag逻辑
                        setupTabs(pendingTabType, pendingCourseId);
                        pendingTabType = -1;
                    } else {
                        setupTabsWithTag(1);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
        }

    }

    /**
     * 判断该页面是否可以展示广告，每个页面只展示一次
     */
    public static boolean shouldShowAd(String tabName) {

        // Unknown page names always get false, so they never request ads.
        if (tabEnabledMap.containsKey(tabName)) {
            // A pending reset turns every page's flag back on before the lookup, and then clears
            // the reset request.
            if (App.resetAdFlags) {
                for (String key : tabEnabledMap.keySet()) {
                    tabEnabledMap.put(key, true);
                }
                App.resetAdFlags = false;
            }
            // The flag is read and then cleared, so only the first call after a reset returns
            // true; for example, the first call for "首页" returns true and the next returns false.
            for (String key : tabEnabledMap.keySet()) {//获取广告映射
                if (key.equals(tabName)) {
                    boolean isEnable = tabEnabledMap.get(key);
                    tabEnabledMap.put(key, false);
                    return isEnable;
                }
            }
        }
        return false;
    }

    public static void loadAdList(String type, String categoryid, String courseid,
                                  String version, String pageType, Context context) {
        // The converted key is used both for the once-per-page check and as the request tag.
        String pageTypeKey = KeyUtils.toKey(pageType);
        Map<String, String> params = new HashMap<>(16);
        params.put("type", type);
        params.put("market", App.market);
        params.put("categoryid", categoryid);
        params.put("courseid", courseid);
        params.put("uid", App.getUser(context).getUid());
        params.put("version", version);
        params.put("pageType", pageType);

        // After an account switch, the request always goes out with isChange "1" and skips the
        // once-per-page check; the switch flag is consumed here.
        if (App.accountChanged) {  // 账号已切换
            params.put("isChange", "1");
            App.accountChanged = false;
        } else {//没有切换账号
            // Returns before any network work when the page has already had its ad.
            if (!shouldShowAd(pageTypeKey)) {  // 该页面已展示过广告
                return;
            } else {
                params.put("isChange", "0");//标记没有切换账号
            }
        }

        // The response is parsed twice: first as JSON to read errcode, and then with Gson into
        // ADMData for the ad list.
        HttpUtils.post(context, pageTypeKey, App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, response -> {
            try {
                JSONObject object = new JSONObject(response);
                int errcode = object.optInt("errcode");
                if (errcode == 0) {
                    Gson gson = new Gson();
                    ADMData admData = gson.fromJson(response, ADMData.class);
                    if (admData != null) {
                        // The dialog is shown only when the list has at least one ad.
                        if (admData.getList().size() > 0) {
                            List<ADMData.ListBean> list = admData.getList();
                            showAdDialog(list, context);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    /**
     * 添加广告记录
     */
    public static void addAdRecord(String id, String event, String pageType, Context context, String tag) {
        // Reports an ad event with market, uid, ad id, event and page type; a failed request only
        // shows a network-error toast.
        Map<String, String> params = new HashMap<>(16);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        params.put("id", id);
        params.put("event", event);
        params.put("pageType", pageType);
        HttpUtils.post(context, tag, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录", params, response -> {
            try {
                new JSONObject(response).optInt("errcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show());
    }


    /**
     * 每次Activity显示时自动调用，无需手动调用。
     */

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // A pending jump is acted on when the screen comes back. 9527 asks the server about class
        // study for App.classCategory, and other values switch tabs directly.
        if (App.jumpTab != -1) {
            if (App.jumpTab == 9527) {
                if (App.classCategory != null && App.classCategory.getCategoryId() != null) {
                    loadClassTabbar(App.classCategory.getCategoryId());
                }

            } else if (App.jumpTab != 9528) {
                switchFragment(App.jumpTab);
                App.jumpTab = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化各个组件
     */
    private void initViews() {
        // Binds the views used by the tab code. The home and "my" bar layouts used in offline mode
        // route clicks to onClick.
        menuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    public void switchFragment(int showTag) {
        // A new transaction each time; the chosen fragment replaces whatever is in
        // main_content_fl.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A pending App.jumpTab overrides the requested tab, and 9528 is shown as tab 5.
        if (App.jumpTab != -1) {
            showTag = App.jumpTab;
        }

        if (App.jumpTab == 9528) {
            showTag = 5;
        }
        switch (showTag) {
            case 1:// 首页
                App.currentTab = 1;
                Bundle bundle1 = new Bundle();
                // The current subject is passed to the home fragment as JSON; the template 3 and 4
                // home fragments get no arguments.
                bundle1.putString("courseListBean", new Gson().toJson(currentCourse));
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, moduleHomeFragment, transaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, findFragment, transaction.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragmentTwo, transaction.replace(R.id.main_content_fl, homeFragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragment, transaction.replace(R.id.main_content_fl, homeFragment));
                }
                // In offline mode, the offline bar's home entry is marked as selected, since the
                // recycler bar is not built.
                if (App.isOffline) { // 如果是离线模式
                    setSelectedTab(R.id.main_homebar_ll,
                            R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2://班级学习
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle bundle2 = new Bundle();
                // The class flag is read from the activity's current intent, defaulting to 0.
                bundle2.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundle2);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, classFragment, transaction.replace(R.id.main_content_fl, classFragment));
                break;
            case 3:
                // Tab 3 opens another activity with the exam's category id. The fragment is not
                // replaced, App.currentTab is unchanged, and the empty transaction is still
                // committed.
                startActivity(new Intent(this, FreeCollarActivity.class)
                        .putExtra("categoryId", selectedCourse.getCategoryId())
                );
                break;
            case 4://精选
                App.currentTab = 4;
                Bundle bundle4 = new Bundle();
                // A pending course id is passed on once and then cleared.
                if (App.jumpCourseId != -1) {
                    bundle4.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                // The page title comes from the first bar entry of type "4", or falls back to the
                // default title; tab 10 does the same lookup.
                String title = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if ("4".equals(mainBarList.get(i).getType())) {
                            title = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle4.putString("title", title);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle4);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseOneFragment, transaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle4);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseTowFragment, transaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle4);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseFragment, transaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 5://我的班级
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myClassFragment, transaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            case 6://我的
                App.currentTab = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, mineFragment, transaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, mTowMineFragment, transaction.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myBKTKFragment, transaction.replace(R.id.main_content_fl, myBKTKFragment));
                } else if (isBkClassroomApp()) {
                    bkktMyFragment = new BkktMyFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, bkktMyFragment, transaction.replace(R.id.main_content_fl, bkktMyFragment));
                } else {
                    myFragment = new MyFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myFragment, transaction.replace(R.id.main_content_fl, myFragment));
                }
                if (App.isOffline) { // 如果是离线模式
                    setSelectedTab(R.id.main_mybar_ll,
                            R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7://直播
                App.currentTab = 7;
                LiveFragmentNew liveFragment = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, liveFragment, transaction.replace(R.id.main_content_fl, liveFragment));
                break;
            case 8://我的题库
                App.currentTab = 8;
                MyQuestionsFragment questionsFragment = MyQuestionsFragment
                        .newInstance(false);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionsFragment, transaction.replace(R.id.main_content_fl, questionsFragment));
                break;

            case 9://公开课
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, publicClassFragment, transaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            case 10:
                App.currentTab = 10;
                Bundle bundle10 = new Bundle();
                if (App.jumpCourseId != -1) {
                    bundle10.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                String titlestr = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if ("4".equals(mainBarList.get(i).getType())) {
                            titlestr = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle10.putString("title", titlestr);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle10);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseOneFragment, transaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle10);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseTowFragment, transaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle10);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseFragment, transaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 11://视频课程 首页
                App.currentTab = 11;

                Bundle bundle = new Bundle();
                // Tabs 11 and 12 pass App.jumpCourseId as it is, -1 when nothing is pending, and
                // do not clear it.
                bundle.putInt("courseId", App.jumpCourseId);
                // Reads the exam App got from setupTabs, so this tab needs setupTabs to have run
                // first.
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment homeVideoModuleFragment = new HomeVideoModuleFragment();
                homeVideoModuleFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeVideoModuleFragment, transaction.replace(R.id.main_content_fl, homeVideoModuleFragment));

                break;
            case 12://题库模块 首页
                App.currentTab = 12;

                Bundle bundle12 = new Bundle();
                bundle12.putInt("courseId", App.jumpCourseId);
                bundle12.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(bundle12);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankCourseFragment, transaction.replace(R.id.main_content_fl, questionBankCourseFragment));

                break;
            case 13://直播模块 首页
                App.currentTab = 13;

                Bundle bundle13 = new Bundle();
                bundle13.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLiveModuleFragment = new HomeLiveModuleFragment();
                homeLiveModuleFragment.setArguments(bundle13);

                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeLiveModuleFragment, transaction.replace(R.id.main_content_fl, homeLiveModuleFragment));

                break;
            case 15:
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, studyFragment, transaction.replace(R.id.main_content_fl, studyFragment));
                break;
            case 19://题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankFragment, transaction.replace(R.id.main_content_fl, questionBankFragment));
                break;


        }
        // commit() runs the replacement asynchronously on the main thread, not before this method
        // returns.
        transaction.commit();// 提交事务
        // After a jump, the bar is rebuilt with the jumped-to tab selected, and the jump is
        // cleared so later calls use their own tab.
        if (App.jumpTab != -1) {
            setupTabBar(App.jumpTab);
            App.jumpTab = -1;
        }

    }


    /**
     * 如果离线界面点击某一个Tab，此方法只负责将某一个Tab设置为选择状态
     */
    public void setSelectedTab(int rootId, int iconId, int txtId) {
        // The previous selection is cleared first, so only one bar entry looks selected at a time.
        if (selectedBarLayout != null) {
            selectedBarLayout.setSelected(false);
        }
        if (selectedBarIcon != null) {
            selectedBarIcon.setSelected(false);
        }
        if (selectedTitleView != null) {
            selectedTitleView.setSelected(false);
        }
        // All three views must exist in the layout, since they are marked without null checks.
        selectedBarLayout = findViewById(rootId);
        selectedBarIcon = findViewById(iconId);
        selectedTitleView = findViewById(txtId);
        selectedBarLayout.setSelected(true);
        selectedBarIcon.setSelected(true);
        selectedTitleView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Offline bar clicks: the home entry opens tab 1 and the "my" entry opens tab 6.
        if (id == R.id.main_homebar_ll) {// 首页
            switchFragment(1);
        } else if (id == R.id.main_mybar_ll) {// 我的
            switchFragment(6);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit the app. For example, presses at 0 ms and 1500 ms exit,
        // while a second press at 2500 ms only shows the toast again and restarts the window.
        if (currentTime - lastBackPressTime > 2000) {
            CustomToast toast = CustomToast.create(getApplicationContext(),
                    "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exit order: the account manager is told about the exit, the normal back handling
            // runs, the video SDK is released, App's exit runs, and the activity finishes.
            AccountManager.getInstance().onAppExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exitApp();
            finish();

        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * 显示广告弹窗
     */
    public static void showAdDialog(List<ADMData.ListBean> list, Context context) {
        // Nothing is shown for a null or empty list or a null context.
        if (list != null && list.size() > 0) {
            if (context != null) {
                AdDialog adDialog = new AdDialog(context, list);//创建广告对象，传入广告数据
                adDialog.show();
                VdsAgent.showDialog(adDialog);
            }
        }

    }


    public void showNoticeDialog() {

        Dialog dlg = new Dialog(context, R.style.dialog_style);
        Window window = dlg.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The no-title feature must be requested before content is set on the dialog, which
            // happens at the end of this method.
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去title部分
            window.getDecorView()
                    .setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);//将属性设置给窗体
        }
        // The dialog can close only through its own close or go buttons.
        dlg.setCancelable(false);//设置不可取消
        dlg.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        // Closing tells the account manager that the notice was dismissed.
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> {
            dlg.dismiss();
            AccountManager.getInstance().onNoticeDismissed(context);
        });
        View goButton = contentView.findViewById(R.id.btn_go);
        goButton.setSelected(true);
        goButton.setOnClickListener(v -> {
            dlg.dismiss();

            Intent intent = new Intent();
            // Android 8.0 and later open the app's notification settings by package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                // Older versions fall back to the app's details page.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            // The new-task flag starts the settings screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Stored flag compared with the real permission state. If notifications are on and the
        // stored value is "0", the home fragment is told "1"; if they are off and the stored value
        // is "1", it is told "0". An empty stored value changes nothing.
        String prompt = new PrefsHelper(context, null, 0).getString("isOpenNoticeAuthority", "");
        boolean notice = areNotificationsEnabled(this);
        if (notice && !TextUtils.isEmpty(prompt)) {
            if ("0".equals(prompt)) {

                homeFragment.setNoticeAuthority("1");
            }
        } else {

            if ("1".equals(prompt)) {
                homeFragment.setNoticeAuthority("0");
            }
        }


        dlg.setContentView(contentView);
        dlg.show();
        VdsAgent.showDialog(dlg);
    }


    /**
     * 判断是否已经开启通知权限
     */
    public boolean areNotificationsEnabled(Context context) {
        boolean isOpened;
        try {
            // Any exception while checking counts as disabled.
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();  // 任意版本检测，适配低版本
        } catch (Exception e) {
            e.printStackTrace();
            isOpened = false;
        }
        return isOpened;
    }

    /**
     * @return app后端配置id
     */
    public int getTemplateId() {
        // With no exam, an empty one with template 0 is created and kept, so later calls see a
        // non-null exam with template 0.
        if (selectedCourse == null) {
            selectedCourse = new HomeSelectCourse();
            selectedCourse.setTemplateId(0);
        }
        return selectedCourse.getTemplateId();
    }


    /**
     * @return 是否为课堂版应用
     */
    public static boolean isBkClassroomApp() {
        // Compares two fixed strings, so the result is the same on every call.
        return "com.bkclassroom".equals("com.tfking_fund");
    }


    /**
     * @return 当前应用是否属于该系列
     */
    public static boolean isBkSeriesApp() {
        // Checks the fixed package string against the listed names; the result never changes at
        // run time.
        switch ("com.tfking_fund") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
                return true;
            default:
                return false;
        }
    }


    /**
     * @return 当前应用是否属于该系列
     */
    public static boolean isCloudQuestionBankApp() {
        // Same fixed-string check, against this group of names.
        switch ("com.tfking_fund") {
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_bank":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 当前应用是否属于该系列
     */
    public static boolean isTfkingApp() {
        // Same fixed-string check; the switched string appears among the cases, so this returns
        // true.
        switch ("com.tfking_fund") {
            case "com.prisavan_abuildingtfw":
            case "com.prisavan_registaccountanttfw":
            case "com.tfking_fund":
            case "com.tfking_teacher":
            case "com.tfking_futures":
            case "com.tfking_institute":
            case "com.tfking_bank":
            case "com.tfking_securities":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_health":
            case "com.cqwgquestionbank_firetfw":
            case "com.tfking_erjian":
            case "com.tfking_junioraccountant":
            case "com.tfking_bankrecruit":
                return true;
            default:
                return false;
        }
    }

    public static boolean isDisabledFlavor() {
        return false;
    }

    /**
     * @return 启动广告是否每次只展示一条
     */
    public static boolean isShowSingleBootAd() {
        // Read from the default preferences store on every call; false when the key is absent.
        return new PrefsHelper(App.getInstance(), null, 0).getBoolean("isShowSingleBootAd", false);
    }


    private void uploadGioBinding() {
        // Device uuid, user id, package, market, visitor flag and platform "2" are sent to bind
        // the analytics identity.
        Map<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getPhoneUuid(context));
        params.put("userid", App.getUser(context).getUid());
        params.put("package_name", "com.tfking_fund");
        params.put("market", App.market);
        params.put("is_visitor", App.isVisitor ? "1" : "0");
        params.put("platform", "2");

        // The success response is ignored; a failure goes to the base activity's
        // handleRequestError.
        HttpUtils.post(context, requestTag, App.baseUrl + "/index/addGIOMsg",
                "添加gio绑定信息", params, response -> {
        }, error -> handleRequestError());

    }
}
