/*
 * Builds the two parts of a news push notification. One method makes the Notification itself, with
 * a custom RemoteViews layout showing the locale's icon, the title and the summary. The other
 * makes the PendingIntent that opens SplashScreen with the news id when the user taps it.
 * NotificationController joins the two: it sets the PendingIntent as the content intent and posts
 * the result.
 */
package com.mirotra.android.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.base.Variables;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.SplashScreen;

@TargetApi(16)
public class NotificationBuilder {
      Context mContext;
      
      public NotificationBuilder(Context context){
    	  this.mContext = context ;
      }
      
      public Notification getDefaultNotification(String newstitle, String newsbrife){
    		// The status-bar icon and the large image in the layout both come from the current
    		// locale type, so a different locale can change both.
    		Notification mNotification = new Notification(AppConfigManager.getAppLocaleType().getAppNotifyImageResId(), newstitle, System.currentTimeMillis());
    		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
    		mNotification.defaults = Notification.DEFAULT_SOUND;
    		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
    		// The vibration pattern is: wait 100 ms, vibrate 100 ms, pause 100 ms, vibrate 100 ms.
    		mNotification.vibrate = new long[]{100, 100, 100, 100};
    		RemoteViews rv = new RemoteViews(Variables.getContext().getPackageName(), R.layout.notification_custom_view);
    		rv.setImageViewResource(R.id.notification_img, AppConfigManager.getAppLocaleType().getAppImageId());
    		rv.setTextViewText(R.id.notification_title,newstitle);
    		rv.setTextViewText(R.id.notification_brife,newsbrife);
    		mNotification.contentView = rv;
    		return mNotification;
      }
      
      public PendingIntent getEventIntent_PushNewsDemand(long newsid){
    		Bundle bundle = new Bundle();
    		// Only the id is filled in, wrapped in a NewsItem and passed under the key
    		// "news_item".
    		bundle.putSerializable("news_item", new NewsItem(newsid));
    		Log.d("NotificationBuilder", "getEventIntent_PushDemand"+newsid );
    		Intent openIntent = new Intent(mContext, SplashScreen.class);
    		openIntent.putExtras(bundle);
    		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		// A data URI that is new on each call makes each Intent distinct under
    		// Intent.filterEquals. With request code 0 and FLAG_UPDATE_CURRENT, an identical
    		// Intent would share one PendingIntent, and every earlier notification would open the
    		// latest news id.
    		openIntent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
    		openIntent.setAction("com.mirotra.android.action.SHOW_TERMINALIACTIVITY");
    		return PendingIntent.getActivity(mContext, 0, openIntent , PendingIntent.FLAG_UPDATE_CURRENT);
      }
}
