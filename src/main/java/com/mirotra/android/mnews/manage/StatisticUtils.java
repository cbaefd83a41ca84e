/*
 * Holds tag name strings for statistics events.
 */
package com.mirotra.android.mnews.manage;

public class StatisticUtils {

	public static class Parameters {
		public static String TAG_LOGIN_WEIBO = "TAG_WEIBO_LOGIN";

		public static String TAG_PUSH_NEWS = "TAG_PUSH_NEWS";
	}

}
