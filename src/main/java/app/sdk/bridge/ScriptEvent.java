/*
 * Names of the events exchanged with the script side; getEventName gives the exact string used as
 * the bridge event key. DeviceInfoBridge listens on getDeviceInfo and vibrate and replies on
 * several others. Event strings are case sensitive, and a constant's name can differ in case from
 * its string, as with VersionCode and "versionCode".
 */
package app.sdk.bridge;

public enum ScriptEvent {
    LOGIN("login"),
    GET_DEVICE_ID("getDeviceId"),
    GET_DEVICE_INFO("getDeviceInfo"),
    IS_GOOGLE_PLAY("isGooglePlay"),
    PAYMENT("payment"),
    LOGOUT("logout"),
    CREATE_ROLE("createRole"),
    OPEN_USER_PAGE("openUserPage"),
    GET_LANGUAGE("getLanguage"),
    GET_PACKAGE_NAME("getPackageName"),
    ROLE_LOGIN("roleLogin"),
    CHANGE_USER("changeUser"),
    INIT_SDK("initSDK"),
    VIBRATE("vibrate"),
    getCurrency("getCurrency"),
    LOAD_AD("loadAd"),
    PLAY_AD("playAd"),
    AD_CLOSED("adClosed"),
    PressBack("PressBack"),
    VersionCode("versionCode"),
    CustomerService("CustomerService"),
    PLAY_AD_COMPLETE("playAdComplete"),
    CHANGE_LANGUAGE("changeLanguage"),
    ;

    private final String eventName;

    ScriptEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
