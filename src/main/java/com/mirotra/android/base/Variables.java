/*
 * Process-wide static state shared across the app: session and user fields, device and screen
 * values, the single Toast reused by Methods.showToast, push-related flags, and a stack of live
 * activities used to finish them together. Fields are plain public statics with no locking, and
 * the context is filled lazily from MirotraApplication.
 */
package com.mirotra.android.base;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import java.util.Stack;

public class Variables {
	/*************************** 启动应用使用 **************************************/
	public static String session_key;
	public static String secret_key;
	public static int user_id = 0;
	public static int from = 0;

	/********************** 用于判断那个Activity正在运行 *******************************/
	public static Stack<Activity> activityStack = new Stack<Activity>();

	public static String mac;
	public static String IMEI;
	public static String versionName = null;
	public static String Session_Key;
	/**
	 * Set in MirotraApplication.onCreate to the display width at that moment.
	 */
	public static int screenWidthForPortrait = 0; // 竖排
	public static int screenHeightForPortrait = 0;// height
	/**
	 * Read by Methods.computePixelsWithDensity; while it is 0 every conversion gives 0.
	 */
	public static float density = 0;
	public static float scaledDensity = 0;
	public static int screenResolution = 0;
	public static boolean isTablet = false;

	public static String screen = "";

	public static long logExpireTime = 0;
	public static String logToken;
	public static String logUid;

	/**
	 * Created lazily and reused by Methods.showToast on the main thread, so one toast replaces
	 * another.
	 */
	public static Toast gToast = null;
	public static Stack<Integer> hasNotDealDemandIds;

	public static boolean isHasDmeandNotDeal = false;
	public static int push_to_saler_demand_id = 0;
	public static boolean isLogined = false;
	public static int currPushId = 0;

	public static String baidu_push_channelId;
	public static String baidu_push_userId;

	public static final String BAIDU_PUSH_API = "YOUR_BAIDU_PUSH_API_KEY";

	public static Application mContext = null;

	/**
	 * Fills from MirotraApplication.getContext on first use; still null if called before onCreate.
	 */
	public static Application getContext() {
		if (Variables.mContext == null) {
			Variables.mContext = MirotraApplication.getContext();
		}
		return Variables.mContext;
	}
	
	public static void finishAllActivity() {
		// Copies into an array so the loop runs over a snapshot even if the stack changes while
		// activities finish; the stack is then emptied.
		Activity[] activityList = new Activity[activityStack.size()];
		activityStack.copyInto(activityList);
		
		for (Activity a:activityList) {
			a.finish();
		}
		
		activityStack.clear();
	}
	
	public static void finishAllActivityExcept(Activity exceptActivity) {
		Activity[] activityList = new Activity[activityStack.size()];
		activityStack.copyInto(activityList);
		
		// Matches by identity; afterwards the stack holds only exceptActivity if it was present,
		// otherwise it is empty.
		boolean exist = false;
		for (Activity a:activityList) {
			if (a != exceptActivity) {
				a.finish();
			}
			else {
				exist = true;
			}
		}
		
		activityStack.clear();
		
		if (exist) {
			activityStack.add(exceptActivity);
		}
	}
	
}
