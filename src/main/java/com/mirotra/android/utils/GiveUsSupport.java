/*
 * Opens the app's Play Store details page, built from the package name, so the user can rate the
 * app.
 */
package com.mirotra.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class GiveUsSupport {

	/**
	 * Open app market to grade the APP
	 * @param context
	 */
	public static void rateUs(Context context){
	  String gradeUrl = "https://play.google.com/store/apps/details?id="+context.getApplicationInfo().packageName;
	  if (TextUtils.isEmpty(gradeUrl)) {
			return;
	   }

	  Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(gradeUrl));
	  // NEW_TASK lets this start from a non-Activity context, such as the application context.
	  browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  
	  // If no app can handle the link, the exception is caught and printed, so the call never
	  // fails for the caller.
	  try {
		 context.startActivity(browserIntent);
	   } catch (Exception e) {
		 e.printStackTrace();
	   }
	}

}
