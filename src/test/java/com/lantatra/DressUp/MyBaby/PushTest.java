/*
 * Checks the push-message flow against the stub server. It covers registering a device without an
 * id, turning a received message into a notification that opens the menu or a URL, skipping a
 * message with an empty subtitle, and reporting deliveries and opens. Messages are fed straight
 * into the intent service's handler, and each report is found by polling the request paths that
 * the stub server records.
 */
package com.lantatra.DressUp.MyBaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.lantatra.DressUp.MainMenuActivity;
import com.lantatra.DressUp.OpenPushActivity;
import com.lantatra.servers.StubServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
public class PushTest {

	private List<String> requests;
	private Application app;

	@Before
	public void startServers() throws Exception {
		// The returned list fills as the stub server receives requests, so tests poll it.
		requests = StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private int count(String request) {
		int found = 0;
		// Counts over a copy, since the server may append while this loop runs.
		for (String received : new ArrayList<String>(requests))
			if (received.startsWith(request))
				found++;
		return found;
	}

	private void waitForRequest(String request) throws InterruptedException {
		// Waits up to 200 × 50 ms, about 10 s, then requires exactly one matching request, so a
		// duplicate report also fails.
		for (int i = 0; i < 200 && count(request) == 0; i++)
			Thread.sleep(50);
		assertEquals(1, count(request));
	}

	private void handle(Intent intent) throws Exception {
		// onHandleIntent is protected on IntentService, so it is called by reflection on a freshly
		// created service. The intent is then handled on the test thread rather than on the
		// service's worker thread.
		Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		onHandleIntent.invoke(Robolectric.buildService(GCMIntentService.class, intent).create().get(), intent);
	}

	@Test
	public void aDeviceWithoutAnIdRegistersAndTheIdReachesThePushServer() throws Exception {
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Opening the menu on a device without an id starts the intent service with a registration
		// intent.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		String id = registration.getStringExtra("registration_id");
		handle(registration);
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		waitForRequest("/push/register.php?reg_id=" + id);

		// A second open, now that an id is stored, starts no further registration.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}

	private Intent message(String title, String subtitle, String url) {
		// nanoTime keeps push ids apart from message to message, so tracking requests for
		// different messages don't mix.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushid", "p" + System.nanoTime());
		if (title != null)
			intent.putExtra("title", title);
		if (subtitle != null)
			intent.putExtra("subtitle", subtitle);
		return url == null ? intent : intent.putExtra("url", url);
	}

	private Notification posted() {
		// Reads notification id 1, which a later message reuses, so each test checks that the
		// message handled second replaced the earlier one.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void aMessageIsNotifiedOpensTheMenuAndIsReported() throws Exception {
		handle(message("Earlier", "Old clothes", null));
		Intent message = message("Hello", "New clothes", null);
		handle(message);
		Notification notification = posted();
		assertEquals("Hello", shadowOf(notification).getContentTitle());
		assertEquals("New clothes", shadowOf(notification).getContentText());
		// The notification's pending intent opens the menu and carries the push id and title under
		// their own extra names.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainMenuActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(message.getStringExtra("pushid"), opens.getStringExtra("pushId"));
		assertEquals("Hello", opens.getStringExtra("extendedTitle"));
		waitForRequest("/push/track_delivery.php?push_id=" + message.getStringExtra("pushid"));
	}

	@Test
	public void aMessageWithAUrlOpensItAndMissingTextsTakeTheDefaults() throws Exception {
		handle(message(null, null, "http://games.example/old"));
		Intent message = message(null, null, "http://games.example/new");
		handle(message);
		Notification notification = posted();
		// Without a title or subtitle, the notification uses the app's default texts, and a url
		// sends the tap to OpenPushActivity instead of the menu.
		assertEquals("Dress Up! My Baby", shadowOf(notification).getContentTitle());
		assertEquals("Live in new baby bliss with \"Dress Up! My Baby!\"", shadowOf(notification).getContentText());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(OpenPushActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("http://games.example/new", opens.getStringExtra("url"));
		assertEquals(message.getStringExtra("pushid"), opens.getStringExtra("pushId"));
	}

	@Test
	public void aMessageWithAnEmptySubtitleShowsNothing() throws Exception {
		Intent message = message("Hello", "", null);
		handle(message);
		assertNull(posted());
		// Gives a delivery report time to arrive before checking that none was sent.
		Thread.sleep(500);
		assertEquals(0, count("/push/track_delivery.php?push_id=" + message.getStringExtra("pushid")));
	}

	@Test
	public void openingTheMenuFromAPushReportsTheOpenOnce() throws Exception {
		Intent fromPush = new Intent(app, MainMenuActivity.class).putExtra("pushId", "open1");
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class, fromPush).setup();
		waitForRequest("/push/track_open.php?push_id=open1");
		// A full stop and restart of the same activity must not report the open a second time.
		menu.pause().stop().restart().start().resume();
		Thread.sleep(500);
		assertEquals(1, count("/push/track_open.php?push_id=open1"));
	}

	@Test
	public void openPushActivityReportsTheOpenAndShowsTheUrl() throws Exception {
		Intent fromPush = new Intent(app, OpenPushActivity.class).putExtra("pushId", "open2").putExtra("url", "http://games.example/new");
		OpenPushActivity activity = Robolectric.buildActivity(OpenPushActivity.class, fromPush).setup().get();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://games.example/new", browse.getDataString());
		// OpenPushActivity hands the url to a view intent and finishes itself.
		assertTrue(activity.isFinishing());
		waitForRequest("/push/track_open.php?push_id=open2");
	}
}
