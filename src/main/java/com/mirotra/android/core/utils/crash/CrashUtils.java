/*
 * Writes a crash report to a timestamped text file in a crash directory under the external cache,
 * or under the internal cache when that is not available. The report holds the stack traces of the
 * throwable and its causes, the app version, the time and every field of Build. Two helpers split
 * such file names on hyphens.
 */
package com.mirotra.android.core.utils.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mirotra.android.base.MirotraApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class CrashUtils
{
    private static final String TAG = "CrashUtils";

    /**
     * Uses the application context, not the argument. Returns the crash subdirectory, creating it
     * if needed, or null when there is no external cache or mkdirs fails.
     */
    public static File getLogExternalCacheDir(Context context)
    {
        File externalCacheDir = MirotraApplication.getContext().getExternalCacheDir();
        File logDir = null;
        if (externalCacheDir != null)
        {
            logDir = new File(externalCacheDir, "joyou_log");
            if (logDir != null)
            {
                logDir = new File(logDir, "crash");
            }
            if (logDir != null)
            {
                if ((logDir.exists()) || (logDir.mkdirs()))
                {
                    return logDir;
                }
                logDir = null;
            }
        }
        return logDir;
    }

    /**
     * Because file starts as null, the path is always built under the context's internal cache
     * dir. Returns null if the crash subdirectory cannot be created.
     */
    public static File getLogInnerCacheDir(Context context)
    {
        File file = null;

        if (file == null || (!file.exists() && !file.mkdirs()))
        {
            file = new File(context.getCacheDir(), "joyou_log");
        }
        if (file != null)
        {
            file = new File(file, "crash");
            if (file != null && (file.exists() || file.mkdirs()))
            {
            }
            else
            {
                file = null;
            }
        }

        return file;
    }

    /**
     * 记录崩溃日志到文件
     */
    public static void logCrashOnFile(Context context, Throwable ex)
    {
        File cacheDir = getLogExternalCacheDir(context);
        if (cacheDir == null)
        {
            cacheDir = getLogInnerCacheDir(context);
        }

        // With neither directory available, the report is dropped after logging.
        if(cacheDir == null)
        {
            Log.e("logCrashOnFile", "logCrashOnFile(), log cache dir create failed");
            return ;
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The main trace already includes its cause chain; the loop below prints each cause again
        // as a full trace of its own.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null)
        {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        // A failed version lookup is only logged, and the report is still written.
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null)
            {
                printWriter.append("\r\n" + pi.versionName);
                printWriter.append("\r\nversionCode=" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Error while collect package info", e);
        }

        // print current time
        long timeStamp = System.currentTimeMillis();
        // Formatted as year_month_day_hour_minute_second in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String format = sdf.format(timeStamp);
        printWriter.append("\r\ncrashTime=" + format);

        // print phone info
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields)
        {
            try
            {
                field.setAccessible(true);
                printWriter.append("\r\n" + field.getName() + ": " + field.get(null));
            } catch (Exception e)
            {
                Log.e(TAG, "Error while collect crash info", e);
            }
        }

        // get stack trace info (result)
        String result = writer.toString();
        printWriter.close();
        try
        {
            File file = new File(cacheDir, formatCrashlogName());
            // Opens the file in append mode, and names only go down to the second, so two crashes
            // in the same second share one file.
            FileWriter fw = new FileWriter(file, true);// true表示追加文件内容,而不是覆盖
            try
            {
                fw.write(result);
                fw.flush();
            } finally
            {
                fw.close();
            }
        } catch (Exception ee)
        {
            Log.e(TAG, "an error occured while writing report file...", ee);
        }
    }

    /**
     * Builds names of the form crash-TIMESTAMP--.txt. The timestamp has no hyphens, so splitting
     * on "-" gives four parts: "crash", the timestamp, an empty string and ".txt".
     */
    public static String formatCrashlogName()
    {
        long timeStamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String format = sdf.format(timeStamp);
        return "crash-" + format + "--.txt";
    }

    /**
     * Returns the second hyphen-separated part when there are at least three parts, otherwise "0".
     * For a name from formatCrashlogName, this is the timestamp.
     */
    public static String getTimeFromCrashlogName(String loginName)
    {
        if (!TextUtils.isEmpty(loginName))
        {
            String[] splitString = loginName.split("-");
            if (splitString.length > 2)
            {
                return splitString[1];
            }
        }

        return "0";
    }

    /**
     * Returns the third hyphen-separated part when there are at least four parts, otherwise "0".
     * For a name from formatCrashlogName, that part is the empty string between the two hyphens.
     */
    public static String getUidFromCrashlogName(String loginName)
    {
        if (!TextUtils.isEmpty(loginName))
        {
            String[] splitString = loginName.split("-");
            if (splitString.length > 3)
            {
                return splitString[2];
            }
        }

        return "0";
    }
}
