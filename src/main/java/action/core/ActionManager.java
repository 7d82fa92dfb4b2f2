/*
 * Records app launches, activations, next-day retention and session durations, saving timing state
 * through Prefs and adding events to EventQueue, all through one lazily created instance. init
 * must succeed first: it keeps the application context, loads the saved OAID and fetches a new one
 * on a background thread, derives the secret key from appKey, registers activity lifecycle
 * callbacks and starts ReportScheduler. checkActivationState decides for each launch whether to
 * report now or only record state. While privacy consent or the phone-state permission is missing,
 * the launch is only stored, and setPrivacyStatus or onRequestPermissionsResult later replays it
 * through resumeReport.
 */
package action.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.baidu.xenv.ac.XEH;

import java.util.Calendar;

import javax.crypto.SecretKey;

import deviceid.OaidCallback;
import deviceid.OaidClient;
import report.EventQueue;
import util.CryptoUtils;
import util.ForegroundReporter;
import util.Logger;
import util.OaidHelper;
import util.PermissionUtils;
import util.Prefs;
import util.ReportScheduler;
import util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionManager {
    /**
     * Created by getInstance with double-checked locking; volatile so other threads never see a
     * partly built instance.
     */
    private static volatile ActionManager instance;
    private volatile Context context;
    private volatile String appKey;
    private volatile long appId;
    private volatile SecretKey secretKey;
    /**
     * Starts empty and is replaced by the saved value in init, by setOaid, or by the background
     * OAID callbacks, which run on other threads.
     */
    public volatile String oaid = "";
    private volatile boolean oaidDisabled = false;
    private volatile boolean sendEnabled = true;
    private volatile boolean logEnabled = true;
    /**
     * Static and set to true only at the end of a successful init; the consent and permission
     * callbacks replay a stored launch only when it is true.
     */
    private static volatile boolean initialized;

    /**
     * Launch time in milliseconds, filled lazily the first time it is needed and then reused by
     * updateActiveState and checkActivation; isReturnUser overwrites it with the current time.
     */
    private long currentTime;

    /**
     * Clearing the last resume time makes resumeReport skip on its next call, so a replayed launch
     * is not reported twice.
     */
    private void resetState() {
        Prefs.setLastResumeTime(context, 0);
        Prefs.setPendingActivateState(context, 0);
    }

    public static ActionManager getInstance() {
        if (instance == null) {
            synchronized (ActionManager.class) {
                if (instance == null) {
                    instance = new ActionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Privacy status 1 means the user agreed; every reporting path checks this first.
     */
    private boolean isAppActivated() {
        return Prefs.getPrivacyStatus(context) == 1;
    }

    // 只更新激活状态，不上报
    private void updateActiveState() {
        // Always records the launch time as the last resume, so resumeReport can replay this
        // launch later.
        if (currentTime == 0L) {
            currentTime = System.currentTimeMillis();
        }
        Prefs.setLastResumeTime(context, currentTime);
        // 判断是否是一次新的启动
        int active;
        // Runs only while no activation is pending, so a pending 1 survives later launches until
        // resetState clears it. Example: with a one-day interval of 86,400,000 ms, a pause two
        // days ago and a previous resume three days ago both pass the check, and the pending state
        // becomes 1.
        if (Prefs.getPendingActivateState(context) != 1) {
            long screenOffInterval = currentTime - Prefs.getPauseTime(context);
            long lastResumeInterval = currentTime - Prefs.getPreLastResumeTime(context);
            long interval = Prefs.getActivateInterval(context);
            if (screenOffInterval >= interval && lastResumeInterval >= interval) {
                active = 1;
            } else {
                active = 0;
            }
            Prefs.setPendingActivateState(context, active);
        }
    }

    /**
     * Launch tracking depends on these callbacks; if the stored context's application context is
     * not an Application, only an error is logged and nothing is registered.
     */
    private void registerLifecycleCallbacks() {
        Context context = contextOf(this);
        if (context.getApplicationContext() instanceof Application) {
            ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
        } else {
            Logger.error(
                    "init方法传入的Context对象不是Application的实例，无法监测App的激活和启动状态");
        }
    }

    /**
     * Uses the same activation test as updateActiveState but reports at once, and writes no
     * pending state or last resume time.
     */
    private void checkActivation() {
        if (currentTime == 0L) {
            currentTime = System.currentTimeMillis();
        }

        final long screenOffInterval = currentTime - Prefs.getPauseTime(context);
        final long lastResumeInterval = currentTime - Prefs.getPreLastResumeTime(context);
        final long interval = Prefs.getActivateInterval(context);
        final boolean activate = screenOffInterval >= interval && lastResumeInterval >= interval;
        reportAppStart(currentTime, activate);
    }

    /**
     * Static accessor that the anonymous Runnable and listener classes use to reach the stored
     * context.
     */
    public static Context contextOf(ActionManager actionManager) {
        return actionManager.context;
    }

    /**
     * Adds APP_RETAIN_1DAY only when time falls on the calendar day after the stored activation
     * time, in the default time zone, and at most once per day. Example: activation at 23:50 on
     * day 10 and a launch at 00:10 on day 11 match, so the event is sent; a launch on day 12 does
     * not match.
     */
    private void reportRetainDay(long time) {
        // 填充激活时间
        long activateTime = Prefs.getActivateTime(context);
        Calendar dayAfterActivation = Calendar.getInstance();
        dayAfterActivation.setTimeInMillis(activateTime);
        dayAfterActivation.add(Calendar.DATE, 1);
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(time);

        //判断是否第二天留存
        if (dayAfterActivation.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) && dayAfterActivation
                .get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
            // 记录留存日期
            long retainTime = Prefs.getRetainTime(context);
            Calendar retainDate = Calendar.getInstance();
            retainDate.setTimeInMillis(retainTime);
            // 判断是否已经在当天记录过
            if (retainTime == 0L || retainDate.get(Calendar.YEAR) != currentDate
                    .get(Calendar.YEAR) || retainDate.get(Calendar.DAY_OF_YEAR) != currentDate
                    .get(Calendar.DAY_OF_YEAR)) {
                JSONObject retainParam = new JSONObject();
                try {
                    // Activation time is sent in seconds.
                    retainParam.put("activate_time", activateTime / 1000);
                } catch (JSONException e) {
                    Logger.debug("json exception:activate_time");
                }
                EventQueue.add(new ActionEvent("APP_RETAIN_1DAY", retainParam, time / 1000));
                // Saving the report time stops a second retention event on the same day.
                Prefs.setRetainTime(context, time);
            }

        }
    }

    /**
     * On an activating launch the activation time is saved before reportRetainDay reads it, so
     * that launch never counts as retention. Timestamps are converted from milliseconds to
     * seconds, and any pending duration from the previous session is sent along with the start.
     */
    private void reportAppStart(long time, boolean isActivated) {
        if (isActivated) {
            EventQueue.add(new ActionEvent("ACTIVATE_APP", null, time / 1000));
            Prefs.setActivateTime(context, time);
        }
        Prefs.setStartTime(context, time);
        EventQueue.add(new ActionEvent("START_APP", null, time / 1000));
        //上传第二天留存
        reportRetainDay(time);
        reportAppDuration();
    }

    /**
     * A null callback is allowed; a() is called only when one was passed to init.
     */
    private void notifySuccess(BaiduAction.b callback) {
        if (callback != null) {
            callback.a();
        }
    }

    private void notifyFailure(BaiduAction.b callback, String message) {
        if (callback != null) {
            callback.a(message);
        }
    }

    /**
     * Duration is (pause time − resume time) / 1000 with integer division. Example: resume at
     * 1,000,000 ms and pause at 1,061,500 ms give 61 seconds. After resetState has cleared the
     * last resume time, the previous resume time is used instead. The start time is stored in
     * seconds.
     */
    public void updateDuration() {
        long resumeTime = Prefs.getLastResumeTime(context);

        // 未记录最近一次resume时间时，使用上上次resume时间
        if (resumeTime == 0L) {
            resumeTime = Prefs.getPreLastResumeTime(context);
        }
        // 计算单次启动时长（秒）
        long duration = (Prefs.getPauseTime(context) - resumeTime) / 1000L;

        Prefs.setDuration(context, duration);
        Prefs.setDurationStartTime(context, resumeTime / 1000L);
    }

    public void recordPauseTime() {
        Prefs.setPauseTime(context, System.currentTimeMillis());
    }

    /**
     * Does nothing without consent or when both stored values are zero, which is the state
     * clearDuration leaves. The event uses the session start in seconds as its timestamp, and the
     * values are cleared afterwards so they are sent only once.
     */
    public void reportAppDuration() {
        if (isAppActivated()) {
            long duration = Prefs.getDuration(context);
            long startTime = Prefs.getDurationStartTime(context);
            if (duration != 0L || startTime != 0L) {
                JSONObject params = new JSONObject();
                try {
                    params.put("duration_time", duration);
                    params.put("start_app_time", startTime);
                } catch (JSONException e) {
                    Logger.debug("json exception:app duration"+e.getMessage());
                }

                EventQueue.add(new ActionEvent("APP_DURATION", params, startTime));
                // 清除本次数据
                clearDuration();
            }
        }
    }

    /**
     * Replays the launch stored by updateActiveState while reporting was blocked, using the saved
     * resume time and pending activation state, then clears both.
     */
    public void resumeReport() {
        if (isAppActivated()) {
            long resumeTime = Prefs.getLastResumeTime(context);
            int activateState = Prefs.getPendingActivateState(context);
            if (resumeTime > 0) {
                // 补报激活和启动数据
                reportAppStart(resumeTime, activateState == 1);
                // 重置状态
                resetState();
            }
        }
    }

    /**
     * The phone-state permission counts as present below API 23, when the stored permission status
     * is 1, or when it is granted at runtime; without consent or permission the launch is only
     * recorded.
     */
    public void checkActivationState() {
        if (!isAppActivated()) {
            // 未激活，暂时无需上报，更新应用激活状态
            updateActiveState();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                Prefs.getPermissionStatus(context) == 1 ||
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // 已激活, 上报
            checkActivation();
        } else {
            // 未获得读取手机状态权限，只更新激活状态
            updateActiveState();
        }
    }

    /**
     * Only -1, 0 and 1 are stored; any other value is logged and ignored. A stored launch is
     * replayed only after init has succeeded, consent is 1 and the permission status is already 1.
     */
    public void setPrivacyStatus(int status) {
        Logger.info("调用隐私政策接口");
        if (status != 0
                && status != 1
                && status != -1) {
            Logger.debug("privacy status has invalid value");
        } else {
            Prefs.setPrivacyStatus(context, status);
            if (status == 1) {
                XEH.setAgreePolicy(context, true);
            }

            // 如果已经初始化，重新授权上报
            int permission = Prefs.getPermissionStatus(context);
            if (initialized && status == 1 &&
                    permission == 1) {
                resumeReport();
            }
        }
    }

    /**
     * Any non-empty results array sets the permission status to 1; the grant values inside it are
     * not read.
     */
    public void onRequestPermissionsResult(int requestId, String[] permissions, int[] results) {
        Logger.info("调用授权回调接口");
        if (results != null && results.length > 0) {
            Prefs.setPermissionStatus(context, 1);
            // 如果已经初始化, 重新上报
            if (initialized) {
                resumeReport();
            }
        }
    }

    /**
     * Reports the foreground at most while Prefs says it has not been reported yet. Below Android
     * 10 it reports directly; from Android 10 on it needs a non-null activity and posts the report
     * to its decor view.
     */
    public void onActivityVisible(Activity activity) {
        if (!Prefs.isForegroundReported(context)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ForegroundReporter.report(context);
            } else {
                if (activity == null) {
                    return;
                }
                // decorView为activity界面的根容器，在activity的onResume生命周期后view的树结构才完成构建
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        ForegroundReporter.report(contextOf(ActionManager.this));
                    }
                });
            }
        }
    }

    /**
     * The interval is given in days. The cast to long comes before multiplying so large values do
     * not overflow int: days = 3 gives 259,200,000 ms, and days = 25 would pass the int limit.
     * The value is written through the context stored by init.
     */
    public void setActivationInterval(final Context context, int days) {
        if (context == null || days <= 0) {
            Logger.info("输入的参数有误，设置应用激活时间间隔失败！");
            return;
        }
        long interval = (long) days * 24 * 60 * 60 * 1000;
        Prefs.setActivateInterval(this.context, interval);
    }

    /**
     * Synchronized, and succeeds at most once. Failure paths call the callback with the reason and
     * leave initialized false, so init can be called again.
     */
    public synchronized void init(Context context, long appId, String appKey, BaiduAction.b callback) {
        if (initialized) {
            Logger.warn("BaiduAction已经初始化过，不需要再次初始化");
        } else {
            if (context == null) {
                Logger.error("BaiduAction初始化失败，init方法的context参数不能为null");
                notifyFailure(callback, "BaiduAction初始化失败，init方法的context参数不能为null");
            } else {
                this.context = context.getApplicationContext();
                this.appId = appId;

                XEH.init(context, "YOUR_XEH_APP_ID","YOUR_XEH_APP_SECRET",1);

                // Decoding the saved OAID makes a value available before the background fetch
                // finishes.
                String storedOaid = Prefs.getOaid(this.context);
                if (!TextUtils.isEmpty(storedOaid)) {
                    oaid = new String(Utils.decode(storedOaid));
                }

                // If both classes load, OaidHelper runs on a new thread. If either is missing, the
                // exception is caught and fetchOaidAsync is used instead, which is also the path
                // taken when OAID is disabled.
                if (!oaidDisabled) {
                    try {
                        Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                        Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new OaidHelper(new OaidHelper.Listener() {
                                        @Override
                                        public void onOaid(String oaid) {
                                            if (!TextUtils.isEmpty(oaid)) {
                                                ActionManager.this.oaid = oaid;
                                                Prefs.setOaid(contextOf(ActionManager.this),
                                                        Utils.encode(ActionManager.this.oaid.getBytes()));
                                            }
                                            Logger.debug("设备OAID：" + (TextUtils.isEmpty(oaid) ? "null" : oaid));
                                        }
                                    }).request(contextOf(ActionManager.this));
                                } catch (Exception e) {
                                    Logger.warn(e.getMessage());
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        fetchOaidAsync();
                    }
                } else {
                    fetchOaidAsync();
                }

                // appKey is checked only after the OAID fetch has started, so the fetch runs even
                // when init fails here.
                if (Utils.isEmpty(appKey)) {
                    Logger.error("BaiduAction初始化失败，init方法的appKey参数不能为空");
                    notifyFailure(callback, "BaiduAction初始化失败，init方法的appKey参数不能为空");
                } else {
                    this.appKey = appKey;
                    // The secret key is derived from appKey only when the required permissions are
                    // declared; a derivation error ends init through the callback.
                    if (PermissionUtils.hasRequiredPermissions(this.context)) {
                        try {
                            secretKey = CryptoUtils.createKey(appKey);
                        } catch (Exception e) {
                            Logger.error("BaiduAction初始化失败，通信密钥生成错误，请联系OCPC运营：" + e.getMessage());
                            notifyFailure(callback, "BaiduAction初始化失败，通信密钥生成错误，请联系OCPC运营：" + e.getMessage());
                            return;
                        }

                        // Only a call from Application.onCreate, as Utils detects it, registers
                        // the callbacks, marks the instance initialized and starts
                        // ReportScheduler.
                        if (Utils.isCalledInApplicationOnCreate()) {
                            registerLifecycleCallbacks();
                            initialized = true;
                            ReportScheduler.start(context);
                            Logger.info("BaiduAction初始化成功");
                            notifySuccess(callback);
                            return;
                        }

                        Logger.error("BaiduAction初始化失败，init方法必须在'android.app.Application'类的onCreate方法中调用！");
                        notifyFailure(callback, "BaiduAction初始化失败，init方法必须在'android.app.Application'类的onCreate方法中调用！");
                    } else {
                        Logger.error("BaiduAction初始化失败，请确保AndroidManifest.xml文件中添加了SDK需要的所有权限");
                        notifyFailure(callback, "BaiduAction初始化失败，请确保AndroidManifest.xml文件中添加了SDK需要的所有权限");
                    }
                }
            }
        }
    }

    /**
     * Non-empty values are cut to 256 characters, kept in memory and saved encoded; an empty value
     * is only logged.
     */
    public void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            Logger.info("设置oaid传入参数为" + oaid);
            if (oaid.length() > 256) {
                oaid = oaid.substring(0, 256);
            }

            this.oaid = oaid;
            Prefs.setOaid(context, Utils.encode(oaid.getBytes()));
        } else {
            Logger.info("设置oaid传入参数为空");
        }
    }

    public void setOaidDisabled(boolean oaidDisabled) {
        this.oaidDisabled = oaidDisabled;
    }

    /**
     * Zeroing both values marks that no duration is pending for reportAppDuration.
     */
    public void clearDuration() {
        Prefs.setDuration(context, 0L);
        Prefs.setDurationStartTime(context, 0L);
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
    }

    public Context getContext() {
        return context;
    }

    public boolean isOaidDisabled() {
        return oaidDisabled;
    }

    /**
     * Fetches through OaidClient on a new thread. A non-empty result replaces oaid and is saved
     * encoded; exceptions are only logged.
     */
    public void fetchOaidAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OaidClient.getInstance().fetch(getInstance().getContext(), new OaidCallback() {
                        @Override
                        public void onResult(String oaid) {
                            if (!TextUtils.isEmpty(oaid)) {
                                ActionManager.this.oaid = oaid;
                                Prefs.setOaid(contextOf(ActionManager.this), Utils.encode(ActionManager.this.oaid.getBytes()));
                            }

                            Logger.error(
                                    "用于后台查询，设备OAID的值：" + (TextUtils.isEmpty(oaid) ? "null" : oaid));
                            Logger.warn("Api oaid=" + (TextUtils.isEmpty(oaid) ? "null" : oaid));
                        }
                    });
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                }
            }
        }).start();
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    public long getAppId() {
        return appId;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    // 返回用户是否是回流用户
    public boolean isReturnUser() {
        // Refreshes currentTime, which later checkActivation calls reuse. Returns true when the
        // last pause is more than the return interval ago and the last resume is at least that
        // long ago. Example: with a 7-day interval, a pause 8 days ago and a resume 9 days ago
        // give true.
        currentTime = System.currentTimeMillis();
        long resumeTime = Prefs.getLastResumeTime(context);

        // 取最近一次resume时间，为0时取上上次resume时间
        if (resumeTime == 0) {
            resumeTime = Prefs.getPreLastResumeTime(context);
        }

        // 如果上一次启动和此次启动间隔超过回流间隔，即认为用户为回流用户
        long screenOffInterval = currentTime - Prefs.getPauseTime(context);
        long resumeInterval = currentTime - resumeTime;
        long interval = Prefs.getReturnInterval(context);
        return (screenOffInterval > interval && resumeInterval >= interval);
    }
}
