/*
 * Saves and reads string values by key in the app-private SharedPreferences file named by
 * Const.SDK_PREF; saveString stores what loadString later returns for the same key.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class StringSaveAndLoader
{
    public String loadString ( Activity activity, String key, String path )
    {
        SharedPreferences data = activity.getSharedPreferences(Const.SDK_PREF, Context.MODE_PRIVATE);
        File file = new File(activity.getExternalFilesDir( Environment.DIRECTORY_PICTURES )+ "/" + path);
        // Gives "" when nothing has been saved under key.
        return data.getString( key, "" );
    }

    public void saveString ( Activity activity, String key, String value, String path )
    {
        SharedPreferences data = activity.getSharedPreferences(Const.SDK_PREF, Context.MODE_PRIVATE);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) +  "/" +  path);
        // commit writes synchronously before returning.
        data.edit().putString( key, value ).commit();
    }
}
