/*
 * Static helpers for the news UI. They replace line-break markers in news text, and read manifest
 * meta-data through the application context held in Variables.mContext. They also check whether a
 * package is known to the PackageManager and read an asset file as UTF-8 text. The meta-data
 * wrappers each pass one fixed key to the string or boolean reader.
 */
package com.mirotra.android.mnews.ui.news.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mirotra.android.base.Variables;
import com.tools.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class Utils {
    public static String filterIlleaglStr(String oriStr) {
        return oriStr;
    }

    // Turns the line break markers of the news text into real line breaks.
    public static String replaceHuanHang(String oriStr) {
        String ret = oriStr;
        if (!TextUtils.isEmpty(ret)) {
            // The order matters: "NN>L" is replaced before "N>L" because it contains "N>L". For
            // example, "aNN>Lb" becomes "a", two line breaks, then "b", while the reverse order
            // would leave "aN" plus one break.
            ret = ret.replace("NN>L", "\n\n").replace("N>L", "\n").replace("R>L", "");
        }
        return ret;
    }

    public static String replaceHuanHangWithNone(String oriStr) {
        String ret = oriStr;
        if (!TextUtils.isEmpty(ret)) {
            // This uses the same order as replaceHuanHang, but every marker is simply removed, so
            // "aNN>Lb" becomes "ab".
            ret = ret.replace("NN>L", "").replace("N>L", "").replace("R>L", "");
        }
        return ret;
    }

    public static String getMetaDataString(String metaKey) {
        // An empty key yields "". A key missing from the meta-data makes Bundle.getString return
        // null, and any exception, such as a null context or no meta-data bundle, is printed and
        // leaves "".
        String ret = "";
        if (!TextUtils.isEmpty(metaKey)) {
            // Variables.mContext must be set before these readers are called; if it is null, the
            // resulting exception is caught and the default is returned.
            Context context = Variables.mContext;
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                ret = appInfo.metaData.getString(metaKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean getMetaDataBoolean(String metaKey) {
        boolean ret = false;
        if (!TextUtils.isEmpty(metaKey)) {
            Context context = Variables.mContext;
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A missing key gives false from Bundle.getBoolean, which is the same result as an
                // empty key or a caught exception.
                ret = appInfo.metaData.getBoolean(metaKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String getChannelName() {
        // Each of these wrappers reads one key from the application's manifest meta-data and
        // shares the defaults of the reader it calls.
        return getMetaDataString("UMENG_CHANNEL");
    }

    public static boolean isGlobal() {
        return getMetaDataBoolean("global");
    }

    public static String getLocale() {
        return getMetaDataString("app_locale");
    }

    public static String getFlavor() {
        return getMetaDataString("flavor");
    }

    public static String getFCMTopic() {
        return getMetaDataString("fcm_topic");
    }

    public static boolean useJingpin() {
        return getMetaDataBoolean("jingpin");
    }

    public static String getMacAddress(Context context) {
        return DeviceInfo.getIMEI(context);
    }


    public static boolean checkPackage(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // With GET_UNINSTALLED_PACKAGES the lookup also matches packages removed with their
            // data kept. Only NameNotFoundException is caught, and it gives false.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAssets(Context context, String path) throws IOException {
        InputStream in = null;
        int length = 0;
        in = context.getResources().getAssets().open(path);
        try {
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            // A failure to open the asset throws before the try, and a failure after opening still
            // closes the stream in finally.
            length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            return EncodingUtils.getString(buffer, "UTF-8");
        } finally {
            in.close();
        }

    }
}
