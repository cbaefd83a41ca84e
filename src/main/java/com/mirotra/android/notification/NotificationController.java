/*
 * Posts notifications through a single shared controller that holds the application context, the
 * NotificationManager and a NotificationBuilder. Callers get a Notification and PendingIntent from
 * getNotifyBuilder(), then hand both to postNotification.
 */
package com.mirotra.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.mirotra.android.base.Variables;

public class NotificationController {
      
      /**
       * The instance is created when the class loads, so Variables must already hold a context by
       * the first use.
       */
      private static NotificationController inst = new NotificationController();
      
      private NotificationManager mNotificatonManager;
      private Context mContext;
      NotificationBuilder mNotificationBuilder;
      
      public static NotificationController getInstance(){
    	  if(inst == null){
    		  inst = new NotificationController();
    	  }
    	  return inst;
      }
      
      private  NotificationController(){
           mContext = Variables.getContext().getApplicationContext();
           mNotificationBuilder = new NotificationBuilder(mContext);
           mNotificatonManager = (NotificationManager) Variables.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
      }
      
      public NotificationBuilder getNotifyBuilder(){
    	  if(mNotificationBuilder == null){
    		  mNotificationBuilder = new NotificationBuilder(mContext);
    	  }
    	  return mNotificationBuilder;
      }
      
      public void postNotification(Notification mNotification, String title, String brife, PendingIntent intent){
    	  mNotification.contentIntent = intent;
    	  // The current time, cut to an int, serves as the notification id. Each post therefore
    	  // adds a new entry instead of replacing an earlier one, unless two posts fall in the
    	  // same millisecond.
    	  mNotificatonManager.notify((int) System.currentTimeMillis(), mNotification);
      }
}
