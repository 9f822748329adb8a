/*
 * Common base for the loan screens. onCreate sets up status bar tinting for non-dialog screens,
 * locks portrait orientation and, in debug builds, turns on StrictMode checks. The other lifecycle
 * callbacks log in debug builds and drive Flurry in release builds: a session from start to stop
 * and a timed page-view event from resume to pause. They also keep isActivityInfront, which
 * subclasses read to tell whether the page is visible. The rest are small helpers for starting
 * activities, reading inputs and toggling views.
 */
package com.fenritra.app.loan.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.DimenRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.util.ActivityUtils;
import com.fenritra.base.analytis.AnalytisUtil;
import com.fenritra.base.manager.SystemBarTintManager;
import com.fenritra.base.ui.base.BaseResultActivity;
import com.fenritra.base.util.ChannelUtil;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.MyMoneyCommonUtil;
import com.fenritra.base.util.MyMoneySmsUtils;
import com.fenritra.base.widget.util.ToastUtils;
import com.feidee.tinkerutils.TinkerUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class LoanBaseActivity extends BaseResultActivity {

    /**
     * Prefix of the page-view event id; an "ActivityName" of "Home" gives "pv.Home".
     */
    protected static final String FlurryLogModul_Activity = "pv.";

    /**
     * Filled by subclasses through setFlurryParam during onCreate; its "ActivityName" entry
     * decides whether a page-view event is logged.
     */
    private Map<String, String> flurryparam = new HashMap<String, String>();

    protected Context mContext;

    protected FragmentActivity mActivity;

    protected SystemBarTintManager mTintManager;

    protected boolean isSystemBarTransparent;

    /**
     * Set once onDestroy starts and never cleared.
     */
    protected boolean isDestroyed;

    /**
     * True only between onResume and onPause; onDestroy also clears it.
     */
    protected boolean isActivityInfront = false;

    protected String mAppName;

    /**
     * Read once in onCreate, so a subclass must set it before then, for example in a field
     * initializer, to skip the status bar tint.
     */
    protected boolean isDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToastUtils.showDebugToast("Base Activity");

        mContext = this;
        mActivity = this;

        setFinishOnTouchOutside(false);

        // Dialog screens keep mTintManager null, which turns every status bar colour and alpha
        // helper into a no-op.
        if (!isDialog) {
            setTranslucentStatus(true);
            mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            setSystemBarColor(R.color._loan_main_theme_color);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mAppName = this.getResources().getString(R.string._loan_app_name);

        // Runs before the first onResume, which reads the map through getPVEventID.
        setFlurryParam(flurryparam);
        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onCreate()");

            // Debug builds only: activity, closable, SQLite and registration leaks are logged, not
            // fatal.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder().detectActivityLeaks()
                    .detectLeakedClosableObjects().detectLeakedSqlLiteObjects().penaltyLog();
            // Registration leak detection is only added on API 16 and above.
            if (MyMoneyCommonUtil.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.detectLeakedRegistrationObjects();
            }

            StrictMode.setVmPolicy(builder.build());

            // Network access on the calling thread, here the main thread, kills the app in debug
            // builds, so network calls must run on another thread.
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder().detectCustomSlowCalls().detectNetwork()
                            .penaltyLog().penaltyDeathOnNetwork().build());
        }
    }

    /**
     * 设置flurry统计各个界面所需的参数
     */
    protected void setFlurryParam(Map<String, String> flurryparam) {
    }

    /**
     * 获取应用内页面Intent,由业务页面重载实现
     */
    public Intent getAppOnBackIntent() {
        return null;
    }

    /**
     * 获取当前页面的PV事件ID
     */
    private String getPVEventID() {
        String activityName = flurryparam.get("ActivityName");

        // Null when no name was set, which makes both Flurry timed-event helpers do nothing.
        return activityName == null ? null : FlurryLogModul_Activity + activityName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onConfigurationChanged");
        }
    }

    /**
     * 设置系统状态栏的背景颜色
     */
    protected void setSystemBarColor(int resColor) {
        // Takes a colour resource id, not a colour value; the boolean overload below handles fixed
        // colours.
        if (mTintManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTintManager.setTintColor(this.getResources().getColor(resColor));
        }
    }

    /**
     * 设置系统状态栏的背景透明度
     */
    protected void setSystenBarAlpha(int alpha) {
        if (mTintManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTintManager.setTintAlpha(alpha);
        }
    }

    /**
     * 设置状态栏是否透明（API>=19有效）
     *
     * @param on => true:透明 false:半透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // The translucent status flag only exists from KitKat on, so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent status bit and keeps the other window flags.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onNewIntent()");
        }

        super.onNewIntent(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onStart()");
        } else {// 正式环境
            // Release builds open one Flurry session for each start, which onStop closes.
            FlurryAgent.setVersionName(MyMoneySmsUtils.getCurrentVersionName());
            FlurryAgent.onStartSession(this, AnalytisUtil.API_KEY);
            FlurryAgent.onPageView();
        }
    }

    @Override
    protected void onRestart() {
        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onRestart()");
        }

        super.onRestart();
    }


    @Override
    protected void onResume() {
        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onResume()");
        } else {// 正式环境
            // Starts a timed event that onPause ends with the same id, so Flurry measures each
            // visible interval.
            flurryStartLogEvent(getPVEventID());
        }

        // Set before the rest of the resume chain runs, so subclass code after super.onResume sees
        // true.
        isActivityInfront = true;
        super.onResume();

        if (ChannelUtil.isNeedUseUmeng()) {
        }
        TinkerUtils.setBackground(false);
    }

    @Override
    protected void onPause() {
        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onPause()");
        } else {// 正式环境
            flurryEndLogEvent(getPVEventID());
        }

        // Cleared before super.onPause, so subclass pause code already sees the page as hidden.
        isActivityInfront = false;
        super.onPause();
        TinkerUtils.setBackground(true);
    }

    /**
     * flurry Log开始
     */
    private void flurryStartLogEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            FlurryAgent.logEvent(eventId, true);
        }
    }

    /**
     * flurry Log结束
     */
    private void flurryEndLogEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            FlurryAgent.endTimedEvent(eventId);
        }
    }


    @Override
    public void onBackPressed() {
        // Back handling goes to ActivityUtils; the default finish from super is not called here.
        ActivityUtils.onBackPressed(mActivity);
    }

    @Override
    protected void onDestroy() {
        isActivityInfront = false;

        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onDestroy()");
        }

        isDestroyed = true;

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (ConfigSetting.isDebug) {// 调试模式
            DebugUtil.debug(this.getClass().getSimpleName(), "onStop()");
        } else {// 正式环境
            //flurry页面埋点,统计UV，PV
            FlurryAgent.onEndSession(this);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /** 调试模式 */
        if (ConfigSetting.isDebug) {
            DebugUtil.debug(this.getClass().getSimpleName(), "onKeyDown");

            /** 监听返回键 */
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                DebugUtil.debug(this.getClass().getSimpleName(),
                        "**keyCode == KeyEvent.KEYCODE_BACK**");
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 公共方法，启动Intent
     */
    protected void startIntent(Context context, Class<?> cla) {
        Intent intent = new Intent(context, cla);
        startActivity(intent);
    }

    /**
     * 公共方法，启动Intent
     */
    protected void startIntent(Context context, Class<?> cla, int requestCode) {
        Intent intent = new Intent(context, cla);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 公共方法，启动Intent
     */
    protected static void startIntent(Context context, Class<?> cla, Intent intent) {
        // Only the extras of the given intent are copied; its action, data and flags are not.
        Intent targetIntent = new Intent(context, cla);
        targetIntent.putExtras(intent);
        context.startActivity(targetIntent);
    }

    protected final void setViewEnabled(View v,boolean enabled){
        // Acts only when the state changes; disabling also dims the background to alpha 0x7D from
        // full 0xFF.
        if (v.isEnabled() != enabled){
            v.setEnabled(enabled);
            Drawable background = v.getBackground();
            if (background != null) {
                background.setAlpha(enabled ? 0xFF : 0x7D);
            }
        }
    }

    protected String getEditTextValue(EditText editText){
        // A null field reads as an empty string and the text is trimmed, so "  12 " becomes "12".
        return editText == null ? "" : editText.getEditableText().toString().trim();
    }

    /**
     * 延迟弹出输入法
     */
    protected void requestFocusDelayed(final EditText editText, Handler handler) {
        // Focus is requested after 2000 ms on the caller's handler; the field is held until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        }, 2000);
    }

    protected boolean isViewVisible(View view){
        return view.getVisibility() == View.VISIBLE;
    }

    protected <T extends View> T findView(int id) {
        // The return type is taken from the call site, so assigning to the wrong view type fails
        // with ClassCastException.
        return findViewById(id);
    }

    /**
     * 设置状态栏是否透明
     */
    protected void setSystemBarColor(boolean isTrans) {
        // Toggles between fully transparent and a dark translucent bar; since
        // isSystemBarTransparent starts false, passing false first does nothing until true has
        // been passed once.
        if (mTintManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isTrans) {
                if (!isSystemBarTransparent) {
                    mTintManager.setTintColor(0);
                    isSystemBarTransparent = true;
                }
            } else {
                if (isSystemBarTransparent) {
                    mTintManager.setTintColor(Color.parseColor("#90000000"));
                    isSystemBarTransparent = false;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugUtil.debug(getClass().getSimpleName(), "onActivityResult,requestCode:" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected int getDimenSize(@DimenRes int dimenRes) {
        // Converts a dimension resource to whole pixels for the current screen.
        return getResources().getDimensionPixelSize(dimenRes);
    }
}
