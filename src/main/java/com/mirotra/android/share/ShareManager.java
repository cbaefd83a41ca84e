/*
 * Shares plain text through ACTION_SEND intents. Each entry point first reports a "ShareEvent"
 * statistic. showShareDialog opens the system chooser, with the localized share label as both the
 * chooser title and the subject. share() sends the text straight to one named app's matching
 * activity.
 */
package com.mirotra.android.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mirotra.android.mnews.R;
import com.umeng.UmengHelper;

import java.util.List;

public class ShareManager {
	
     public static void showShareDialog(Context mContext, String shareTxt) {
        shareByOtherMethods(mContext, shareTxt);
    }

    /**
     * @param chanelPackageName package of the app to share to
     */
    public static void share(Context context, String chanelPackageName, String shareText) {

         // The event is reported before any match is sought, so it is counted even when no
         // activity starts.
         UmengHelper.reportUmengStatistic("ShareEvent");
         
          Intent sharingIntent = new Intent(Intent.ACTION_SEND);
          sharingIntent.setType("text/plain");
          sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
          
          PackageManager manager = context.getPackageManager();
          // Only activities that accept ACTION_SEND with text/plain are listed, so a target app
          // without such an activity yields no match.
          List<ResolveInfo> list = manager.queryIntentActivities(sharingIntent, 0);
          for(ResolveInfo resolveInfo: list){
        	  String packageName = resolveInfo.activityInfo.packageName;
        	  // The first activity from the named package wins. If none matches, the method
        	  // returns without starting anything.
        	  if(chanelPackageName.equals(packageName)){
        		  // Setting the component makes the intent explicit, so the chooser is skipped.
        		  sharingIntent.setComponent(new ComponentName(chanelPackageName, resolveInfo.activityInfo.name));
                  context.startActivity(sharingIntent);          	  
                  break;
        	  }
          }
    }
    
    private static void shareByOtherMethods(Context mContext, String shareStr) {
		   
		    UmengHelper.reportUmengStatistic("ShareEvent");
		   
       	    String shareTitle = mContext.getString(R.string.side_bar_item_share);
      	    
      	    Intent intent = new Intent(Intent.ACTION_SEND);
      	    intent.setType("text/plain");
      	    intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
      	    intent.putExtra(Intent.EXTRA_TEXT, shareStr);
      	    // The chooser wrapper makes the user pick a target every time, even if a default app
      	    // was set.
      	    mContext.startActivity(Intent.createChooser(intent, shareTitle));
      	    
    }
}
