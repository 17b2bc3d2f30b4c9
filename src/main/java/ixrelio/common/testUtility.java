/*
 * Appends one line of text per call to Login_log_SDKtest.txt in the app's external files
 * directory, logging the file path first.
 */
package ixrelio.common;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

//測試用之log輸出模塊
public class testUtility {


    public static void writeLog (Context context, @NonNull String data)
    {
        try
        {
            File directory = new File(context.getExternalFilesDir(null).getPath() );
            File file = new File(directory, "Login_log_SDKtest.txt");
            GtLog.debugLog("writeLog","File path=" + file.getPath() );
            // Opened in append mode, so earlier lines stay; try-with-resources closes the writer,
            // and any exception, including one from resolving the directory, is caught and only
            // printed.
            try (BufferedWriter bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)))) {
                bf.write(data);
                bf.newLine();
                bf.flush();
            }

            GtLog.debugLog("writeLog", "Login_log_SDKtest.txt" + " is saved.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
