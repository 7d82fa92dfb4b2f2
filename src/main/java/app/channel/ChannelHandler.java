/*
 * Receives method calls from the Flutter side on one channel and dispatches each by its name to
 * the activity, the permission screen or ad event logging. The result of an init or login call is
 * kept as the pending result, so the activity can answer it later through replySuccess,
 * replyString or sendDeviceInfo; a pay call's result waits for onPayResult. register must run
 * before any call can arrive.
 */
package app.channel;

import com.baidu.mobads.action.BaiduAction;
import com.pictureutil.cartoon.cartoon.MainActivity;
import com.pictureutil.cartoon.cartoon.model.GooglePlayChannelModel;
import com.pictureutil.cartoon.cartoon.model.InitAppModel;
import com.pictureutil.cartoon.cartoon.permission.PermissionsActivity;
import com.pictureutil.cartoon.cartoon.utils.AppUtils;
import com.pictureutil.cartoon.cartoon.utils.GsonUtil;
import com.pictureutil.cartoon.cartoon.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ChannelHandler implements MethodChannel.MethodCallHandler {

    private final static String INIT_APP_CHANNEL = "channel_cartoon_init_app";
    private final static String PERMISSION_CHANNEL = "channel_cartoon_permission";
    private final static String GOOGLE_LOGIN_CHANNEL = "channel_cartoon_google_login";
    private final static String GOOGLE_PAY_CHANNEL = "channel_cartoon_google_pay";
    private final static String BAIDU_REGISTER_CHANNEL = "channel_cartoon_baidu_sdk_register";
    private final static String BAIDU_PAY_CHANNEL = "channel_cartoon_baidu_sdk_pay";

    private MethodChannel channel;
    private MainActivity activity;
    /**
     * Result of the most recent init or login call; calls answered at once leave it alone.
     */
    private MethodChannel.Result pendingResult;
    private MethodChannel.Result payResult;
    /**
     * True only between a pay call that had arguments and the first onPayResult, so a pay outcome
     * is sent at most once.
     */
    private boolean payPending = false;

    public ChannelHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case INIT_APP_CHANNEL:
                pendingResult = result;
                // No reply is sent here, so the call stays open until the stored result is
                // answered through one of the reply methods.
                activity.initApp();
                break;
            case BAIDU_REGISTER_CHANNEL:  //百度注册
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("REGISTER", "");
                    BaiduAction.logAction("REGISTER", eventObject);
                    result.success(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.success(false);
                }
                break;
            case BAIDU_PAY_CHANNEL:  //百度充值
                try {
                    JSONObject eventObject = new JSONObject();
                    // The raw call arguments are stored as the amount, with no conversion.
                    eventObject.put("purchase_money", call.arguments);
                    BaiduAction.logAction("PURCHASE", eventObject);
                    result.success(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.success(false);
                }
                break;
            case PERMISSION_CHANNEL:  //请求权限
                PermissionsActivity.start(activity);
                result.success(true);
                break;
            case GOOGLE_LOGIN_CHANNEL:  //谷歌登录
                pendingResult = result;
                activity.googleLogin();
                break;
            case GOOGLE_PAY_CHANNEL:   //谷歌支付
                Object args = call.arguments;
                if (args != null) {
                    // A pay call without arguments leaves the flag unset, so onPayResult will not
                    // answer it.
                    payPending = true;
                    payResult = result;
                    activity.googlePay(GsonUtil.GsonToBean(args.toString(), GooglePlayChannelModel.class));
                }
                break;
        }
    }

    public void replySuccess() {
        pendingResult.success(true);
    }

    public void replyString(String msg) {
        pendingResult.success(msg);
    }

    public void onPayResult(String msg) {
        // The flag ties the reply to a pay request. Resetting it after replying stops a second
        // outcome from answering the same result again.
        if (payPending && payResult != null) {
            payResult.success(msg);
            payPending = false;
        }
    }

    // 将设备和应用信息以JSON回传给flutter
    public void sendDeviceInfo() {
        InitAppModel model = new InitAppModel(SystemUtil.getOSVersion(), AppUtils.getAndroidId(activity),
                SystemUtil.getAppMetaData(activity), SystemUtil.getPackageName(activity),
                SystemUtil.getAppName(activity), AppUtils.getVersionCode(activity), AppUtils.getVersionName(activity));
        // The same model is serialized to a JSON string and sent as the answer to whichever call
        // is pending.
        pendingResult.success(GsonUtil.GsonToString(model));

    }

    public void register(BinaryMessenger messenger) {
        // This channel name must match the name used on the Flutter side, or no calls reach this
        // handler.
        channel = new MethodChannel(messenger, "com.pictureutil.cartoon.method_channel");
        channel.setMethodCallHandler(this);
    }

}
