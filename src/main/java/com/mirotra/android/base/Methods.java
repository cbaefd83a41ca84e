/*
 * Static helpers used across the app: converting dp to pixels, checking the API level, reading
 * result and error codes from JSON replies, showing toasts, copying streams and files, picking
 * storage directories with fallbacks, launching browser and install intents, and reading the
 * package version. Much of it reads process-wide state from Variables (context, density, the
 * shared toast) and from MirotraApplication (context, main-looper handler, UI thread), so those
 * calls expect MirotraApplication.onCreate to have run. Failures are mostly caught and turned into
 * null, false, 0 or an empty string rather than thrown.
 */
package com.mirotra.android.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.meltavex.webp.RenrenWebpJNI;
import com.mirotra.android.mnews.R;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

public class Methods {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public  static int computePixelsWithDensity(int dp) {
		// Adds 0.5 before truncating so the result rounds to nearest: with density 1.5, dp 3 gives
		// 4.5 + 0.5 = 5.0, so 5 pixels. While Variables.density is still 0, every input yields 0.
		float scale = Variables.density;
		return (int) (dp * scale + 0.5);
	}
	
	/**
	 * Parses the string form of the SDK level; if parsing fails the exception is printed and false
	 * is returned, so an unreadable level is treated as too old.
	 */
	public static boolean fitApiLevel(int apiLevel) {
		boolean isFit = false;
		try {
			int apiLevelSDK = Integer.parseInt(Build.VERSION.SDK);
			if (apiLevelSDK >= apiLevel) {
				isFit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFit;
	}
	
	/**
	 * True only when a "result" key is present and its number, cast to int, equals 1; a missing
	 * key or any other value gives false.
	 */
	public static boolean isSuccess(JsonObject jo) {
		if (jo.containsKey("result")) {
			int isSuccess = (int) jo.getNum("result");
			if (isSuccess == 1) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}
	
	/**
	 * Returns true for every request and object, so callers that gate on it never reject a reply.
	 */
	public static boolean noError(INetRequest request, JsonObject obj) {
		return true;
	}
	
	/*
	 * 
	 * @ retrun a Pair object first key is true or false indicate the success
	 * or not
	 */
	public static Pair<Boolean, JsonObject> noError(JsonValue json) {
		// For any JsonObject the first element comes from noError(request, obj) and so is true,
		// even when the network error toast was shown; only null or a non-object value yields
		// (false, null).
		Pair<Boolean, JsonObject> pair = null;
		if (json != null && json instanceof JsonObject) {
			JsonObject obj = (JsonObject) json;
			if(isNetworkError(obj))
			{
				showToastByNetworkError();
			}
			pair = new Pair<Boolean, JsonObject>(noError(null, obj), obj);
		} else {
			pair = new Pair<Boolean, JsonObject>(false, null);
		}
		return pair;
	}
	
	/**
	 * Starts from true so a null object counts as a network error; otherwise only error_code -97
	 * or -99 does.
	 */
	public static boolean isNetworkError(JsonObject obj) {
		boolean ret = true;
		if(obj != null)
		{
			long lError = obj.getNum("error_code");
			if(-97 == lError || -99 == lError)//没网
			{
				//系统网络异常
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		return ret;
	}
	
	
	/**
	 * Looks up the message string on the calling thread, then posts a short toast through the
	 * shared toast path.
	 */
	public static void showToastByNetworkError() {
		Methods.showToast(
				Variables.getContext()
				.getResources()
				.getString(R.string.network_exception),
				false);
	}
	
	/**
	 * Resolves the resource on the calling thread and drops empty strings, so a blank resource
	 * shows nothing.
	 */
	public static void showToast(int resId, boolean isLongMessage) {
		// for raw id
		final String toastStr = Variables.getContext().getResources().getString(resId);
		if (!TextUtils.isEmpty(toastStr)) {
			showToast(toastStr, isLongMessage);
		}
	}
	
	/**
	 * Filters out null here; in the three-argument form a null text cancels the current toast
	 * instead.
	 */
	public static void showToast(final CharSequence text, boolean isLongMessage) {
		if (text == null) {
			return;
		}
		
		showToast(text, isLongMessage, true);
	}
	

	/**
	 * When bMainThread is false nothing is posted and no toast appears. The work runs on the
	 * main-looper handler, since a toast must be built and shown on a looper thread. One Toast in
	 * Variables.gToast is created lazily from the application context and reused, so a new message
	 * replaces the text of the one on screen rather than queuing behind it.
	 */
	public static void showToast(final CharSequence text, final boolean isLongMessage,final boolean bMainThread) {
		
		if (bMainThread) {
			Runnable updatedList = new Runnable() {
				
				@Override
				public void run() {
					if (Variables.gToast == null && MirotraApplication.getContext()!= null) {
						Variables.gToast = Toast.makeText(MirotraApplication
								.getContext().getApplicationContext(), "",
								Toast.LENGTH_LONG);
					}
					if (Variables.gToast == null) {
						return;
					}
					if(text == null)
					{
						Variables.gToast.cancel();
						return;
					}
					Variables.gToast.setText(text);
					Variables.gToast
							.setDuration(isLongMessage == false ? Toast.LENGTH_SHORT
									: Toast.LENGTH_LONG);
					Variables.gToast.show();
				}
			};
			MirotraApplication.getApplicationHandler().post(updatedList);
		} 
	}
	
	/**
	 * Reads the whole stream into memory in 100 KB chunks. The input stream is closed on every
	 * path, success included, so callers must not reuse it. Any exception or OutOfMemoryError is
	 * printed and null is returned, as for a null stream.
	 */
	public static byte[] toByteArray(InputStream in) {
		byte[] result = null;
		if (in == null) {
			return result;
		}
		// read all
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[100 * 1024];
			int count = -2;
			while (-1 != (count = in.read(buffer))) {
				outputStream.write(buffer, 0, count);
			}
			result = outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(outputStream);
		}

		return result;
	}
	
	/**
	 * Swallows close errors so cleanup in finally blocks cannot replace the exception already
	 * being handled.
	 */
	public static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeQuietly(OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * new Handler() binds to the calling thread's looper, so this must be called on a thread that
	 * has one; the toast appears about 10 ms later on that thread. Unlike showToast, each call
	 * makes its own Toast.
	 */
	public static void showSystemToast(final String text) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(MirotraApplication.getContext(), text,
						Toast.LENGTH_SHORT).show();
			}
		}, 10);
	}
	
	/**
	 * The do/while(true) runs once and only serves as a block that break can leave. It tries
	 * <external cache>/category first, creating it if needed, and keeps it only if readable and
	 * writable; otherwise it tries <internal cache>/category the same way. Null means neither
	 * worked; category "img" gives <external cache>/img when external storage is usable.
	 */
	public static String getCacheDirs(String category) {
		String cacheDir = null;
		File tmp;
		do {
			tmp = Variables.getContext().getExternalCacheDir();
			if (tmp != null) {
				tmp = new File(tmp, category);
				if (!tmp.exists()) {
					tmp.mkdirs();
				}
				if (!(tmp.canRead() && tmp.canWrite())) {
					break;
				}

				cacheDir = tmp.getAbsolutePath();
				break;
			} else {
				break;
			}
		} while (true);

		if (cacheDir == null) {
			tmp = Variables.getContext().getCacheDir();
			if (tmp != null) {
				tmp = new File(tmp, category);
				if (!tmp.exists()) {
					tmp.mkdirs();
				}
				if ((tmp.canRead() && tmp.canWrite())) {
					cacheDir = tmp.getAbsolutePath();
				}
			}
		}
		return cacheDir;
	}
	
	/**
	 * Same scheme as getCacheDirs over the external then internal files directories, with a third
	 * fallback to getCacheDirs(category), so a non-null result may be a cache directory the system
	 * can clear.
	 */
	public static String getFileDirs(String category) {
		String dirsDir = null;
		File tmp;
		do {
			tmp = MirotraApplication.getContext().getExternalFilesDir(null);
			if (tmp != null) {
				tmp = new File(tmp, category);
				if (!tmp.exists()) {
					tmp.mkdirs();
				}
				if (!(tmp.canRead() && tmp.canWrite())) {
					break;
				}
				dirsDir = tmp.getAbsolutePath();
				break;
			} else {
				break;
			}
		} while (true);

		if (dirsDir == null) {
			tmp = MirotraApplication.getContext().getFilesDir();
			if (tmp != null) {
				tmp = new File(tmp, category);
				if (!tmp.exists()) {
					tmp.mkdirs();
				}
				if ((tmp.canRead() && tmp.canWrite())) {
					dirsDir = tmp.getAbsolutePath();
				}
			}
		}

		if (dirsDir == null) {
			return getCacheDirs(category);
		}

		return dirsDir;
	}
	
	/**
	 * Resolves to an "APK" subfolder through getFileDirs' fallback chain, or null if every step
	 * fails.
	 */
	public static String getAPKDownloadDir(){
		return getFileDirs("APK");
	}
	
	/**
	 * Writes the bitmap as PNG, replacing any file at filePath; quality 100 has no effect on
	 * lossless PNG. Errors, including a null bitmap, are printed and not reported, so callers
	 * cannot tell whether the file was written.
	 */
	public static void downloadImage(String filePath, Bitmap bitmap)
	{
		FileOutputStream out = null;
		try {       
			out = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);     
		} 
		catch (Exception e) 
		{       
			e.printStackTrace();  
		}
		finally
		{  
			try
			{        
				if (out != null)
					out.close();        
			} 
			catch (IOException e) 
			{       
				e.printStackTrace(); 
			}   
		}
	}
	
	/**
	 * Uses the shared public Downloads folder only while external storage is mounted; returns null
	 * when storage is absent or the folder is not both readable and writable.
	 */
	public static String getAppDownloadDirs() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		File dirsDir = null;
		if (sdCardExist) {
			dirsDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}

		if (dirsDir != null) {
			if (!dirsDir.exists()) {
				dirsDir.mkdirs();
			}
			if (!(dirsDir.canRead() && dirsDir.canWrite())) {
				return null;
			}
			return dirsDir.getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * 判断是否用wifi状态
	 * 
	 * @param paramContext
	 * @return
	 */
	public static boolean checkIsWifi(Context paramContext) {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE. True only when there is an
		// active network and its type is Wi-Fi; no active network gives false.
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService("connectivity");
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();

		return (localNetworkInfo != null && localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);

	}

	/**
	 * Builds <external cache>/news_log/crash, creating it if missing; returns null when there is
	 * no external cache or the directories cannot be created.
	 */
	public static File getLogExternalCacheDir(Context context) {

		File cacheDir = null;
		File externalCache = context.getExternalCacheDir();
		if (externalCache != null) {
			File path = new File(externalCache, "news_log");
			if (path != null) {
				path = new File(path, "crash");
			}
			if (path != null && (path.exists() || path.mkdirs())) {
				cacheDir = path;
			}
		}
		return cacheDir;

	}
	
	/**
	 * Nests identify twice, so identify "logs" gives <external cache>/logs/logs; returns null when
	 * there is no external cache or mkdirs fails.
	 */
	public static File getExternalCacheDir(Context context, String identify) {

		File cacheDir = null;
		File externalCache = context.getExternalCacheDir();
		if (externalCache != null) {
			File path = new File(externalCache, identify);
			if (path != null) {
				path = new File(path, identify);
			}
			if (path != null && (path.exists() || path.mkdirs())) {
				cacheDir = path;
			}
		}
		return cacheDir;

	}

	/**
	 * Resolves to <external cache>/CAPTURE_WISH_ITEM/CAPTURE_WISH_ITEM through the doubled nesting
	 * of getExternalCacheDir.
	 */
	public static File getExternalIMGCacheDir(Context context) {
		return getExternalCacheDir(context, "CAPTURE_WISH_ITEM");
	}

	/**
	 * cacheDir starts null, so the first branch is always taken and the result is <internal
	 * cache>/joyou_log/crash when it exists or can be created, otherwise null.
	 */
	public static File getLogInnerCacheDir(Context context) {

		File cacheDir = null;
		if (cacheDir == null
				|| (cacheDir != null && !(cacheDir.exists() || cacheDir
						.mkdirs()))) {
			cacheDir = new File(context.getCacheDir(), "joyou_log");
		}
		if (cacheDir != null) {
			cacheDir = new File(cacheDir, "crash");
		}

		if (cacheDir != null && cacheDir != null
				&& (cacheDir.exists() || cacheDir.mkdirs())) {
			return cacheDir;
		}

		return null;
	}

	/**
	 * Both overloads have empty bodies, so calls to them have no effect.
	 */
	public static void logOnFile(String crashLog, String thr) {
	}

	public static void logOnFile(String crashLog) {
	}
	
	/**
	 * Compares with the thread recorded in MirotraApplication.onCreate; before that it is null and
	 * this returns false.
	 */
	public static boolean isUIThread() {
		return MirotraApplication.getUIThread() == Thread.currentThread();

	}
	
	/**
	 * From API 14 it returns false without reading the file; only lower levels ask the native
	 * library whether the file is WebP.
	 */
	public static boolean isNeedWebpDecode(File imgFile) {
		if (fitApiLevel(14))
			return false;
		else
			return RenrenWebpJNI.isWebpFile(imgFile);
	}
	
	/**
	 * Returns true without copying when the destination exists and forceCopy is false; with
	 * forceCopy the old file is deleted first. A missing or unreadable source, or any I/O error,
	 * gives false and is logged. The loop copies 1 KB at a time until read returns 0 or -1.
	 */
	public static boolean copyFile(String fromFilePath, String toFilePath, boolean forceCopy) {
		boolean ret = true;

		File destFile = new File(toFilePath);
		if (destFile.exists()) {
			if (forceCopy) {
				destFile.delete();
			}
			else {
				return ret;
			}
		}

		try {
			File fromFile = new File(fromFilePath); 
			if (!fromFile.exists()) {
				Log.e("IMAGE_LOADER", "saveImageCacheTo failed, fromFile don't exist, fromFilePath:" + fromFilePath);
				ret = false;
				return ret;
			}
			
			if (!fromFile.canRead()) {
				Log.e("IMAGE_LOADER", "saveImageCacheTo failed, fromFile don't read, fromFilePath:" + fromFilePath);
				ret = false;
				return ret;
			}
			
			// The finally block closes both streams again so they are released even when opening
			// the output or copying throws.
			FileInputStream fis = new FileInputStream(fromFilePath);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(toFilePath);
				byte[] data = new byte[1024];
				int count;
				while ((count = fis.read(data)) > 0) {
					fos.write(data, 0, count);
				}
				fis.close();
				fos.close();
			} finally {
				closeQuietly(fis);
				closeQuietly(fos);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Reads the default display's metrics, so the width is in pixels and follows the current
	 * orientation.
	 */
	public static final int getWindowsWidth(Activity app) {
		 DisplayMetrics dm = new DisplayMetrics();
		 app.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 return dm.widthPixels;
		  }
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the browser; an empty url or null
	 * context does nothing.
	 */
	public static void openUrlWithOuterBrowser(String url, Context context) {
		if (!TextUtils.isEmpty(url) && context != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Falls back to 0 if the package cannot be found.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = Variables.getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(Variables.getContext().getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}

		return versionCode;
	}
	
	/**
	 * Falls back to "" if the package cannot be found.
	 */
	public static String getVersionName() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = Variables.getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(Variables.getContext().getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}

		return versionName;
	}
	
	public static boolean startInstallAPK(String filePath) {
		Boolean isSucceed = false;
		File apkFile = new File(filePath);
		if(!apkFile.exists()) {
			isSucceed = false;
		} else {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + filePath),
			"application/vnd.android.package-archive");
			Log.e("Webview_download", "APK install path:"+filePath);
			MirotraApplication.getContext().startActivity(i);
			isSucceed = true;
		}
		return isSucceed;
	}
	
	/**
	 * jo must be non-null because it is logged first. Since noError(req, jo) returns true, the
	 * object is always returned.
	 */
	public static JsonObject CheckError(INetRequest req, JsonObject jo) {
		Log.i("specialPush", "newsPush = " + jo.toJsonString());
		if (!Methods.noError(req, jo)) {
			return null;
		}

		return jo;
	}
	
	/**
	 * ts is milliseconds since the epoch, formatted in the device's default time zone and locale.
	 * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
	 */
	public static String getDateFromTS(long ts) {
		SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(ts);
	}
	
	/**
	 * Asks for at most one running task and returns the string form of its top activity's
	 * component name, or null when the list is null.
	 */
	private static String getTopActivity(Activity c)
    {

        ActivityManager am = (ActivityManager)
                c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if(runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).toString();
        else
            return null;
    }
	
}
