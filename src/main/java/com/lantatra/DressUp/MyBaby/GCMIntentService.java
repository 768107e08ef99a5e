/*
 * Receives push messages through the GCM base service, forwards new registration IDs to
 * ServerNotification, and turns each message into a status-bar notification. onMessage reads the
 * title, subtitle, url and pushid extras and fills in default text. It picks MainMenuActivity, or
 * OpenPushActivity when a url is present, as the tap target and wraps that in a PendingIntent. It
 * then reports the push ID for tracking and posts the notification under a fixed ID, so each new
 * message replaces the previous one.
 */
package com.lantatra.DressUp.MyBaby;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.lantatra.DressUp.MainMenuActivity;
import com.lantatra.DressUp.OpenPushActivity;
import com.lantatra.DressUp.ServerNotification;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCM-Receiver";
    /**
     * Passed to the base constructor to name the sender this service registers for.
     */
    private static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public GCMIntentService() {
		super(SENDER_ID);
	}
	
	@Override
	public void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId); 
        // Forwards the new ID to ServerNotification whenever registration succeeds.
        ServerNotification.Instance().sendNewRegistration(context, registrationId);
	}
	
	@Override
	public void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "unregistered = " + registrationId); 
	}
	
	@Override
	public void onMessage(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		
		//Парсинг вытаскиваемых полей
		
		String msg_title = extra.getString("title");
		if (msg_title == null)
			msg_title = "Dress Up! My Baby";

		String msg_subtitle = extra.getString("subtitle");
		if (msg_subtitle == null)
			msg_subtitle = "Live in new baby bliss with \"Dress Up! My Baby!\"";

                String dynamic_text = msg_subtitle;
		
		String url = extra.getString("url");
		String push_id = extra.getString("pushid");
		
		Log.i("GCMBaseIntentService", "Received message. Extras: " + intent.getExtras());
		
		// The subtitle was defaulted above, so this only returns when the message carries an
		// explicitly empty subtitle.
		if(msg_subtitle==null || msg_subtitle.length() == 0)
			return;
		
		// A fixed ID, so a newer message replaces the shown notification rather than adding
		// another.
		int NOTIFICATION_ID = 1;
		NotificationManager mNotManager 
		  = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification mNotification = new Notification(
				R.drawable.ic_launcher,
				dynamic_text,
				System.currentTimeMillis());
		
		mNotification.flags = Notification.FLAG_AUTO_CANCEL; //dismissed after clicking
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		
		Intent MyIntent;
		// With no url the tap opens the main menu. Otherwise OpenPushActivity receives the url as
		// well.
		if (url == null) {
			MyIntent = new Intent(context, MainMenuActivity.class);
			MyIntent.putExtra("pushId", push_id);
		} else {
			MyIntent = new Intent(context, OpenPushActivity.class);
			MyIntent.putExtra("pushId", push_id);
			MyIntent.putExtra("url", url);
		}
		
		MyIntent.putExtra("extendedTitle", msg_title);
		MyIntent.putExtra("extendedText", msg_subtitle);
				
		// With request code 0 and FLAG_UPDATE_CURRENT, a later message for the same target
		// activity overwrites the extras of the existing PendingIntent.
		PendingIntent StartIntent =
			PendingIntent.getActivity(context, 0, MyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mNotification.setLatestEventInfo(context,
				msg_title,
				msg_subtitle,
				StartIntent);

                
		// Blink timing in milliseconds: 200 on, 200 off.
		mNotification.ledOnMS = 200;
		mNotification.ledOffMS = 200;
		
		// Sent before the notification is posted. push_id is null when the message has no "pushid"
		// extra.
		ServerNotification.Instance().sendPushTracking(context, push_id);

		mNotManager.notify(NOTIFICATION_ID, mNotification);
		
		Log.i(TAG, "new message= " );
		
	}



	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId); 
	}
	
	@Override
	public boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
	}
}
