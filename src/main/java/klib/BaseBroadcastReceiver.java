/*
 * Posts a local notification each time a broadcast arrives, taking its title, text, color and
 * request code from the intent's extras. On Android O and later it first registers a single
 * channel. It then builds a notification that opens AppActivity when tapped and dismisses itself.
 * The request code serves as both the PendingIntent request code and the notification id, so a
 * broadcast that reuses a code replaces the notification already showing under it. Any exception
 * is printed and dropped, so a failed post shows nothing.
 */
package klib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.norvanex.cpp.AppActivity;

public class BaseBroadcastReceiver  extends BroadcastReceiver {
	   @Override
	   public void onReceive(Context context, Intent intent) {
		  try {
	         NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	         if (notificationManager != null) {
	        	Resources res = context.getResources();
	  			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	  				int importance = NotificationManager.IMPORTANCE_DEFAULT;
	  				// The channel id is fixed, so every broadcast registers the same channel
	  				// again. Its visible name is the app_name string, looked up by resource name
	  				// at run time.
	  				NotificationChannel notificationChannel = new NotificationChannel("NotificationChannel",
	  						context.getString(res.getIdentifier("app_name", "string", context.getPackageName())),
	  						importance);
	  				notificationChannel.setDescription("General Notification Channel");
	  				notificationChannel.enableLights(false);
	  				notificationChannel.enableVibration(false);
	  				notificationManager.createNotificationChannel(notificationChannel);
	  			}
	  			
	  	
	     		 // From O on, the builder must name the channel created above; the one-argument
	     		 // form serves older releases.
	     		 NotificationCompat.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)?
	     			 new NotificationCompat.Builder(context,"NotificationChannel"): 
	     			 new NotificationCompat.Builder(context);
	     		 
	     		 // Without the extra, code 0 is used, so all such broadcasts share one
	     		 // notification slot.
	     		 int requestCode = intent.getIntExtra("notification_request_code", 0);
	     		 int flags = PendingIntent.FLAG_IMMUTABLE;
	     		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
	   		 	   flags |= PendingIntent.FLAG_ONE_SHOT;
	     		 
	     		Intent n_intent = new Intent(context, AppActivity.class);
        		 PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, n_intent, flags);   	
	     		 
	     		 builder.setContentIntent(contentIntent);
	     		 builder.setContentTitle(intent.getStringExtra("notification_title"));
	     		 builder.setContentText(intent.getStringExtra("notification_text"));
	     		 builder.setAutoCancel(true);
	     		 builder.setColor(intent.getIntExtra("notification_color", Color.GREEN));
	     		 builder.setSmallIcon(res.getIdentifier("ic_mono", "mipmap", context.getPackageName()));
	     		 
	    	
	     		 Notification notification = builder.build();
	     		 notification.flags |= Notification.FLAG_AUTO_CANCEL;
	     		 
	     		 // Cancelling first removes any notification still showing under this id before
	     		 // the new one is posted with that id.
	     		 notificationManager.cancel(requestCode);
	     		 notificationManager.notify(requestCode, notification);
	     	 }
		  } catch (Exception e) {
			  e.printStackTrace();
          }
	   }
   }
