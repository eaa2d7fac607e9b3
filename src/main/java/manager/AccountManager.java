package manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.UserInfo;
import com.prisavan.utils.PrefsHelper;

/**
 * The signed-in account's state kept in the default prefs: the jump waiting for the main screen
 * and whether the notice was closed.
 */
public class AccountManager {
    private static final String PENDING_JUMP = "pending_jump";
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    private PrefsHelper prefs(Context context) {
        return new PrefsHelper(context, null, Context.MODE_PRIVATE);
    }

    /**
     * A user with uid and session is stored.
     */
    public boolean isReady(Context context) {
        UserInfo user = App.getUser(context);
        return !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(user.getSessionid());
    }

    public JumpParam getPendingJump(Context context) {
        String json = prefs(context).getString(PENDING_JUMP, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, JumpParam.class);
    }

    /**
     * With pending false the kept jump is dropped, so it runs once.
     */
    public void setJumpHandled(Context context, boolean pending) {
        if (!pending) {
            prefs(context).edit().putString(PENDING_JUMP, "").apply();
        }
    }

    /**
     * A kept jump that has not run does not outlive the app.
     */
    public void onAppExit(Context context) {
        setJumpHandled(context, false);
    }

    public void onNoticeDismissed(Context context) {
        prefs(context).edit().putString("notice_dismissed", "1").apply();
    }
}
