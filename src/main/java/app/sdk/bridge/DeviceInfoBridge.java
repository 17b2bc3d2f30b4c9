/*
 * Answers device-information requests from the game's script side over the Cocos JsbBridgeWrapper.
 * attachActivity keeps a weak reference to the activity and registers two listeners. getDeviceInfo
 * runs onGetDeviceInfo, which sends the package name, advertising id, Google Play flag, language
 * and version code back as separate script events. vibrate triggers a short vibration. Each reply
 * is an EventResult JSON string with a success or error code; the handlers read the activity
 * through activityRef, so attachActivity must run first and the activity must still be alive.
 */
package app.sdk.bridge;

import static android.content.Context.VIBRATOR_SERVICE;
import static android.os.VibrationEffect.DEFAULT_AMPLITUDE;
import static app.sdk.bridge.ScriptEvent.GET_DEVICE_ID;
import static app.sdk.bridge.ScriptEvent.GET_DEVICE_INFO;
import static app.sdk.bridge.ScriptEvent.GET_LANGUAGE;
import static app.sdk.bridge.ScriptEvent.GET_PACKAGE_NAME;
import static app.sdk.bridge.ScriptEvent.IS_GOOGLE_PLAY;
import static app.sdk.bridge.ScriptEvent.VIBRATE;
import static app.sdk.bridge.ScriptEvent.VersionCode;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏引擎设备信息交互
 */
public class DeviceInfoBridge {

    /**
     * Assigned in the constructor, so getInstance returns the most recently constructed bridge, or
     * null before any construction.
     */
    private static DeviceInfoBridge instance;
    protected JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
    /**
     * Weak so the bridge does not keep the activity alive; every handler calls get() without a
     * null check.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Static copy of the last version code read by sendVersionCode; 0 until that runs.
     */
    private static int versionCode = 0;

    public DeviceInfoBridge() {
        instance = this;
    }

    /**
     * Only GET_DEVICE_INFO and VIBRATE get listeners; the other replies here are sent outward, not
     * listened for.
     */
    private void registerListeners() {
        bridge.addScriptEventListener(GET_DEVICE_INFO.getEventName(), deviceInfoListener());
        bridge.addScriptEventListener(VIBRATE.getEventName(), vibrateListener());
    }

    private JsbBridgeWrapper.OnScriptEventListener deviceInfoListener() {
        return this::onGetDeviceInfo;
    }



    /**
     * 发回是否是GooglePlay渠道包
     */
    private void sendGooglePlayStatus() {
        EventResult eventResult = new EventResult();
        // The value is fixed, so the script receives isGooglePlay=true with the success code on
        // every request.
        boolean isGooglePlay = true;
        eventResult.put("isGooglePlay", isGooglePlay);
        bridge.dispatchEventToScript(IS_GOOGLE_PLAY.getEventName(), eventResult.successJson());
    }

    private JsbBridgeWrapper.OnScriptEventListener vibrateListener() {
        return new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String params) {
                final EventResult eventResult = new EventResult();
                Vibrator vibrator = (Vibrator) activityRef.get().getSystemService(VIBRATOR_SERVICE);
                // Devices without vibration hardware get an error reply carrying a message, and
                // nothing vibrates.
                if (!vibrator.hasVibrator()) {
                    eventResult.setMessage("没有震动器");
                    bridge.dispatchEventToScript(VIBRATE.getEventName(), eventResult.errorJson());
                    return;
                }
                // The 200 ms one-shot at default amplitude runs only on API 26 and later; on older
                // versions the success reply is still sent without vibrating.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    vibrator.vibrate(VibrationEffect.createOneShot(200, DEFAULT_AMPLITUDE));
                bridge.dispatchEventToScript(VIBRATE.getEventName(), eventResult.successJson());
            }
        };
    }

    /**
     * 发送广告Id
     */
    private void sendAdvertisingId() {
        final EventResult eventResult = new EventResult();
        try {
            // This Play services call does blocking work on the thread that delivered the script
            // event.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activityRef.get());
            String adId = adInfo.getId();
            Log.e("获取广告id", adId);
            eventResult.put("device_id", adId);
            bridge.dispatchEventToScript(GET_DEVICE_ID.getEventName(), eventResult.successJson());
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Log.e("获取Id失败", String.valueOf(e.getMessage()));
            eventResult.setMessage("获取广告失败: " + e.getMessage());
            bridge.dispatchEventToScript(GET_DEVICE_ID.getEventName(), eventResult.errorJson());
        }
    }

    /**
     * 发送游戏内语言代码
     */
    private void sendLanguage() {
        EventResult eventResult = new EventResult();
        try {
            // Example: locale zh_TW gives "zh-TW", zh_CN or zh_HK gives "zh-CN", and any other
            // language such as fr_FR gives "en".
            Locale currentLocale = Locale.getDefault();
            String lang = currentLocale.getLanguage();
            String country = currentLocale.getCountry();
            String lang_code = "en";
            if (lang.equals("zh") && country.equals("TW")) {
                lang_code = "zh-TW";
            } else if (lang.equals("zh")) {
                lang_code = "zh-CN";
            }
            eventResult.put("lang", lang_code);
            dispatchEvent(GET_LANGUAGE.getEventName(), eventResult.successJson());
        } catch (Exception e) {
            e.printStackTrace();
            // Sent without a lang key if the failure came before the put.
            dispatchEvent(GET_LANGUAGE.getEventName(), eventResult.errorJson());
        }
    }

    /**
     * 发送包名
     */
    private void sendPackageName() {
        EventResult eventResult = new EventResult();
        eventResult.put("packageName",activityRef.get().getPackageName());
        bridge.dispatchEventToScript(GET_PACKAGE_NAME.getEventName(), eventResult.successJson());
    }
    /**
     * 获取app versionCode
     */
    private void sendVersionCode() {
        EventResult eventResult = new EventResult();
        try {
            PackageManager manager = activityRef.get().getPackageManager();
            // Flag 0 asks for no extra package data; only versionCode is read.
            PackageInfo info = manager.getPackageInfo(activityRef.get().getPackageName(), 0);
            versionCode= info.versionCode;
            eventResult.put("versionCode", versionCode);
            dispatchEvent(VersionCode.getEventName(), eventResult.successJson());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dispatchEvent(VersionCode.getEventName(), eventResult.errorJson());
        }
    }

    public static DeviceInfoBridge getInstance() {
        return instance;
    }
    /**
     * params is ignored; the five replies go out as separate events in this order, so the
     * advertising id lookup delays the three after it.
     */
    private void onGetDeviceInfo(String params) {
        sendPackageName();
        sendAdvertisingId();
        sendGooglePlayStatus();
        sendLanguage();
        sendVersionCode();
    }

    public void dispatchEvent(String event, String data) {
        bridge.dispatchEventToScript(event, data);
    }

    /**
     * Must be called before any script event arrives, since the listeners are registered only here
     * and every handler reads activityRef.
     */
    public void attachActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        registerListeners();
    }

    /**
     * Logs and returns null for malformed input, so callers must check for null.
     */
    public JSONObject parseJson(String string) {
        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            Log.e("字符串转JOSN失败", string);
        }
        return null;
    }
}
