/*
 * Caches localized strings by key, backed by the SharedPreferences file named by
 * Const.RESOURCE_PREF. A single shared instance from getIns serves get, which reads a key from the
 * preferences once and keeps it in textMap. init replaces all stored strings and the stored
 * version when the given version differs from the current one, and clear wipes the cache, version
 * and preferences.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class i18n {

    private static i18n ins;

    private String version = "";
    private Map<String, String> textMap = new HashMap<>();

    public static i18n getIns() {

        if (ins == null) {
            ins = new i18n();
        }

        return ins;
    }

    public static String get(Context context, String textId) {

        if(context == null)
        {
            return "";
        }

        if(textId == null)
        {
            return "";
        }

        return i18n.getIns().getText(context, textId);
    }

    public String getVersion(Activity activity) {

        if(version.isEmpty())
        {
            SharedPreferences data = activity.getSharedPreferences(Const.RESOURCE_PREF, Context.MODE_PRIVATE);
            // With nothing stored, "-99999" is returned and kept in version, so later calls skip
            // the preferences until init or clear resets version.
            version = data.getString("ResourceVersion", "-99999");
        }

        return version;
    }

    public void init(Activity activity, String newVersion, JSONObject newResource)
    {
        // The check ignores case, so a newVersion of "V2" against a stored "v2" skips the update.
        if( getVersion(activity).equalsIgnoreCase(newVersion) )
        {
            GtLog.d("IxrelioSDK", "i18n not update !!");
            return;
        }

        GtLog.d("IxrelioSDK", "i18n updating ...");
        version = newVersion;

        // Emptied so later getText calls reread the new values instead of returning ones cached
        // from the old resource.
        textMap.clear();

        SharedPreferences data = activity.getSharedPreferences(Const.RESOURCE_PREF, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = data.edit();
        // The editor applies clear before the puts, so keys absent from newResource are dropped
        // rather than kept from the old resource.
        editor.clear();

        editor.putString("ResourceVersion", newVersion);

        @SuppressWarnings("unchecked")
        Iterator<String> iterator = newResource.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            editor.putString(key, newResource.optString(key));
        }
        editor.apply();

        GtLog.d("IxrelioSDK", "i18n update done");
    }

    private String getText(Context context, String textId) {

        // Keys missing from the preferences are cached as "" too, so they stay "" until init or
        // clear empties textMap.
        if(textMap.containsKey(textId) == false) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Const.RESOURCE_PREF, Context.MODE_PRIVATE);
            String text = sharedPreferences.getString(textId, "");
            textMap.put(textId, text);
        }

        return textMap.get(textId);
    }

    public void clear(Activity activity)
    {
        GtLog.d("IxrelioSDK", "i18n clear !!");

        // Reset so the next getVersion reads the preferences again; after this wipe that yields
        // the fallback value.
        version = "";

        textMap.clear();

        SharedPreferences data = activity.getSharedPreferences(Const.RESOURCE_PREF, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = data.edit();
        editor.clear();
        editor.commit();
    }
}
