/*
 * Decides and stores the language the SDK uses. checkLanguageProgress reads LanguageSetting from
 * the Gtv3SDK preferences: if one is stored, it is applied with setLanguage and promotion info is
 * requested. Otherwise ApiTaskCheckLanguage runs with the device language, and its callback sets
 * the web locale and opens WebTaskSelectLanguage. language and webLocale are static and shared;
 * setLangCallback is only stored and returned here.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.i18n;
import ixrelio.inf.StringCallback;
import ixrelio.task.ApiTaskCheckLanguage;
import ixrelio.task.WebTaskSelectLanguage;

public class LocaleHelper
{
    /**
     * Empty until setLanguage runs; the remote path in checkLanguageProgress sets only webLocale.
     */
    private static String language = "";
    private static String webLocale = "";
    public static StringCallback setLangCallback;

    public static void checkLanguageProgress(final Activity host)
    {
        SharedPreferences gsPref = host.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        String localLanguage = gsPref.getString("LanguageSetting", "");

        if (localLanguage.isEmpty()) //do not have localisation
        {
            final StringCallback webLanCallBack = new StringCallback() {
                 @Override
                 public void onCall(String webLanguage)
                {
                    setWebLocale(webLanguage);
                    WebTaskSelectLanguage task = new WebTaskSelectLanguage(
                            host, webLanguage);
                    task.execute();
                }
            };
            final String curUserLanguage = AndroidUtility.getLanguage();

            final ApiTaskCheckLanguage getLangCheck = new ApiTaskCheckLanguage(
                    host, curUserLanguage, webLanCallBack);
            getLangCheck.executeOnExecutor(Gtv3.Cached_Thread_Pool);

        } else
        {
            setLanguage(host, localLanguage);
            Gtv3.getPromoteInfo();
        }
    }

    public static String getLanguage()
    {
        return language;
    }

    /**
     * Text caches in i18n are cleared only when the language changes, compared case-insensitively;
     * the value is saved even when unchanged.
     */
    public static void setLanguage(Activity host, String language)
    {
        if (!LocaleHelper.language.equalsIgnoreCase(language))
        {
            i18n.getIns().clear(host);
        }

        SharedPreferences gsPref = host.getSharedPreferences("Gtv3SDK",
                Context.MODE_PRIVATE);
        gsPref.edit().putString("LanguageSetting", language).apply();

        LocaleHelper.language = language;
        setWebLocale(LocaleHelper.language);
    }

    public static String getWebLocale()
    {
        return webLocale;
    }

    public static void setWebLocale(String language)
    {
        // Normalizes to lowercase with underscores, e.g. "zh-TW" becomes "zh_tw".
        webLocale = language.replace("-", "_").toLowerCase();
    }

    public static StringCallback getCallback(){
        return setLangCallback;
    }

    public static void setCallback(StringCallback setLang){
        GtLog.i("IxrelioSDK", "LocaleHelper set Callback");
        setLangCallback = setLang;
    }

}
