/*
 * Robolectric tests that drive BatteryChargerFastActivity through its controller and check what it
 * does to shadowed system services, settings, dialogs, toasts and shared preferences. Each test
 * first puts the environment in a known state with the helpers (servicesOn, gps, noNetwork,
 * renewalDate), then starts the activity, sends battery broadcasts or clicks views, and reads the
 * results back through the shadows. Every step that can post work is followed by idle(), because
 * queued main-looper tasks run only when the looper is idled. The controller field holds the last
 * started activity so tearDown can end it.
 */
package com.evlatra.battery.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BatteryChargerFastActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	private final WifiManager wifi = app.getSystemService(WifiManager.class);
	/**
	 * Set by start(); a test that starts the activity several times overwrites it, so only the
	 * last instance is torn down.
	 */
	private ActivityController<BatteryChargerFastActivity> controller;

	@After
	public void tearDown() {
		// Null when no activity was started or when a test has already destroyed its own, so a
		// destroyed controller is not driven again.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private BatteryChargerFastActivity start() {
		// setup() runs create, start, postCreate, resume and visible, so onResume has already read
		// the service states when this returns.
		controller = Robolectric.buildActivity(BatteryChargerFastActivity.class).setup();
		idle();
		return controller.get();
	}

	private void idle() {
		// Runs every task already queued on the main looper; without it, posted dialogs, toasts
		// and broadcasts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void battery(int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Fixed values, so each display check can expect exact text.
		intent.putExtra("level", 57);
		intent.putExtra("status", status);
		intent.putExtra("temperature", 285);
		intent.putExtra("voltage", 4123);
		// Sticky, so a receiver registered later by an activity started after this call still gets
		// it.
		app.sendStickyBroadcast(intent);
		idle();
	}

	private void click(View view) {
		view.performClick();
		// Click handlers may post dialogs or broadcasts; idling makes them visible to the next
		// assertion.
		idle();
	}

	private void servicesOn() {
		// Every service starts on, with brightness 200 and a 60000 ms timeout, so checks can tell
		// these values from the app's own 60 and 15000.
		wifi.setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		ContentResolver.setMasterSyncAutomatically(true);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		gps(true);
	}

	private void gps(boolean on) {
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(
				LocationManager.GPS_PROVIDER, on);
	}

	private void noNetwork() {
		// Wi-Fi off plus no mobile network info leaves no connection, which the mobile-data toggle
		// and the network checks for the rating prompt and interstitial all see.
		wifi.setWifiEnabled(false);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(
				ConnectivityManager.TYPE_MOBILE, null);
	}

	private int setting(String name) throws Exception {
		// getInt without a default throws SettingNotFoundException when the setting is missing,
		// failing the test rather than hiding it.
		return Settings.System.getInt(resolver, name);
	}

	private void assertServices(boolean on) throws Exception {
		// On expects the brightness 200 that servicesOn wrote, off expects the 60 the app writes;
		// the screen timeout is checked separately because its expected values differ per test.
		assertEquals(on, wifi.isWifiEnabled());
		assertEquals(on, BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(on, ContentResolver.getMasterSyncAutomatically());
		assertEquals(on ? 200 : 60, setting(Settings.System.SCREEN_BRIGHTNESS));
	}

	/** The latest shown dialog with this message or title, or null. */
	private AlertDialog dialog(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back, so when the same text was shown twice the latest copy
		// is returned.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog) {
				AlertDialog dialog = (AlertDialog) shown.get(i);
				ShadowAlertDialog shadow = shadowOf(dialog);
				// String.valueOf turns a missing message or title into "null", so a dialog with
				// only one of them never throws here.
				if (text.equals(String.valueOf(shadow.getMessage()))
						|| text.equals(String.valueOf(shadow.getTitle()))) {
					return dialog;
				}
			}
		}
		return null;
	}

	private void press(AlertDialog dialog, int button) {
		// getButton needs a shown dialog; a null from dialog() throws here and fails the test.
		click(dialog.getButton(button));
	}

	private String startedAction() {
		// Each call removes one intent from the shadow's queue, so consecutive calls see
		// consecutive starts.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getAction();
	}

	private BatteryChargerFastActivity startFastCharging() {
		// Services go on before start so the toggles resume checked and fast charging has
		// something to switch off.
		servicesOn();
		BatteryChargerFastActivity activity = start();
		// Fast charging is refused unless the last battery status is charging.
		battery(BatteryManager.BATTERY_STATUS_CHARGING);
		click(activity.chargingToggle);
		return activity;
	}

	private SharedPreferences preferences() {
		// The store is named by the app_name string; the tests read and write renewalDate and
		// likeness here.
		return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	private String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		// With offset -1 this gives yesterday in yyyy-MM-dd, the format renewalDate is stored in.
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	private void renewalDate(String date) {
		// commit() writes synchronously, so the next start() already reads the new date.
		preferences().edit().putString("renewalDate", date).commit();
	}

	@Test
	public void batteryBroadcastShowsLevelTemperatureAndVoltage() {
		BatteryChargerFastActivity activity = start();
		battery(BatteryManager.BATTERY_STATUS_CHARGING);

		// Level is shown as sent; temperature 285 tenths of a degree becomes 28 with the fraction
		// dropped, and 4123 mV becomes 4.1 V.
		assertEquals("57%", activity.levelText.getText().toString());
		assertEquals("28\u2103", activity.temperatureText.getText().toString());
		assertEquals("4.1V", activity.voltageText.getText().toString());

		// Unplugged after charging from AC: no power source is reported.
		BatteryStatusReceiver receiver = new BatteryStatusReceiver();
		// A fresh receiver is fed directly, bypassing the activity, so only its own state between
		// the two calls matters.
		Intent intent = new Intent().putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC);
		receiver.onReceive(app, intent);
		// The same intent with plugged overwritten to 0, so the empty text shows the earlier AC
		// value was cleared.
		receiver.onReceive(app, intent.putExtra("plugged", 0));
		assertEquals("", receiver.powerSourceText);
	}

	@Test
	public void resumeSetsEachToggleFromTheLiveState() {
		servicesOn();
		BatteryChargerFastActivity activity = start();
		ToggleButton[] toggles = { activity.wirelessToggle, activity.autoSyncToggle,
				activity.brightnessToggle, activity.mobileDataToggle,
				activity.bluetoothToggle, activity.screenTimeoutToggle, activity.gpsToggle };
		for (ToggleButton toggle : toggles) {
			assertTrue(toggle.isChecked());
		}

		// Changes are made while paused so that only the next onResume can pick them up.
		controller.pause();
		noNetwork();
		BluetoothAdapter.getDefaultAdapter().disable();
		ContentResolver.setMasterSyncAutomatically(false);
		// Brightness drops from 200 to 100, which unchecks its toggle.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		gps(false);
		controller.resume();

		for (ToggleButton toggle : toggles) {
			// A timeout of 15 s or less leaves its toggle as it was.
			assertEquals(toggle == activity.screenTimeoutToggle, toggle.isChecked());
		}
	}

	@Test
	public void fastChargingSwitchesCheckedServicesOffWhileCharging() throws Exception {
		BatteryChargerFastActivity activity = startFastCharging();

		assertNotNull(dialog("Super Fast Charging"));
		assertEquals(View.VISIBLE, activity.outerCircle.getVisibility());
		assertNotNull(activity.outerCircle.getAnimation());
		// fastCharging is static, so its value is shared by every instance of the activity.
		assertTrue(BatteryChargerFastActivity.fastCharging);
		// Every service set directly goes off: brightness 60, and the timeout 15000 below.
		assertServices(false);
		assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		// For GPS a dialog asks the user instead of a direct change.
		assertNotNull(dialog("Do you want to stop GPS services"));
	}

	@Test
	public void secondTapStopsFastChargingAndRestoresOnlyWhatItSwitchedOff() throws Exception {
		BatteryChargerFastActivity activity = startFastCharging();
		// A second tap on the same toggle ends fast charging.
		click(activity.chargingToggle);

		assertFalse(BatteryChargerFastActivity.fastCharging);
		assertEquals(View.INVISIBLE, activity.outerCircle.getVisibility());
		// Each service returns to its servicesOn value, including the 60000 ms timeout, and the
		// toggles follow.
		assertServices(true);
		assertTrue(activity.wirelessToggle.isChecked());
		assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(activity.screenTimeoutToggle.isChecked());

		// Wi-Fi switched off by hand is not switched on by the next stop.
		click(activity.wirelessToggle);
		// The status is still charging, so this tap starts fast charging with Wi-Fi already off
		// and the next tap stops it.
		click(activity.chargingToggle);
		click(activity.chargingToggle);
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void kitKatRotationEndsWhenTheScreenIsDestroyed() {
		BatteryChargerFastActivity activity = start();
		battery(BatteryManager.BATTERY_STATUS_CHARGING);
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field; forcing KITKAT makes the activity use its KitKat branch, and
		// finally restores the real level for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
		// Frames come only when the clock is moved, so the animator runs until something ends it.
		ShadowChoreographer.setPaused(true);
		try {
			click(activity.chargingToggle);
			ObjectAnimator animator = activity.rotationAnimator;
			assertTrue(animator.isStarted());
			controller.pause().stop().destroy();
			// Nulled so tearDown does not drive the destroyed controller again.
			controller = null;
			// The animator stopping shows that destroying the activity ends it.
			assertFalse(animator.isStarted());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void fastChargingIsRefusedUnlessCharging() {
		// Wi-Fi stays on through every refused tap, checked at the end, so no refusal switched a
		// service off.
		wifi.setWifiEnabled(true);
		BatteryChargerFastActivity activity = start();
		int[] statuses = { BatteryManager.BATTERY_STATUS_DISCHARGING,
				BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
				BatteryManager.BATTERY_STATUS_UNKNOWN };
		// Pairs by index: FULL gives its own toast and no dialog, NOT_CHARGING gives the plug-in
		// dialog but no toast, the others give both.
		String[] toasts = { "Please plug in charger", "Battery is already Full", null,
				"Please plug in charger" };
		for (int i = 0; i < statuses.length; i++) {
			// Reset so the latest toast and dialog come from this round; otherwise a null
			// expectation could see an earlier toast.
			ShadowToast.reset();
			ShadowAlertDialog.reset();
			battery(statuses[i]);
			click(activity.chargingToggle);

			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (statuses[i] == BatteryManager.BATTERY_STATUS_FULL) {
				assertNull(dialog);
			} else {
				assertEquals("Please plug in charger", shadowOf(dialog).getMessage());
			}
			assertFalse(activity.chargingToggle.isChecked());
			assertFalse(BatteryChargerFastActivity.fastCharging);
		}
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void unpluggingEndsFastChargingAndRestoresServices() throws Exception {
		BatteryChargerFastActivity activity = startFastCharging();
		// A discharging status during fast charging acts like the stop tap.
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING);

		assertFalse(activity.chargingToggle.isChecked());
		assertFalse(BatteryChargerFastActivity.fastCharging);
		assertEquals(View.INVISIBLE, activity.outerCircle.getVisibility());
		assertServices(true);
	}

	@Test
	public void gpsAndMobileDataDialogsOpenSettingsOrCancel() {
		BatteryChargerFastActivity activity = startFastCharging();
		// Clears anything queued earlier so startedAction sees only what the dialog started.
		shadowOf(app).clearNextStartedActivities();
		// Positive opens the system settings screen and unchecks the toggle.
		press(dialog("Do you want to stop GPS services"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedAction());
		assertFalse(activity.gpsToggle.isChecked());
		press(dialog("Do you want to stop Mobile Data services"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, startedAction());
		assertFalse(activity.mobileDataToggle.isChecked());

		click(activity.chargingToggle);
		// Pause and resume re-read the toggles from the live state before fast charging starts
		// again.
		controller.pause().resume();
		// Earlier copies of the same dialogs are cleared so dialog() returns the ones from this
		// start.
		ShadowDialog.reset();
		click(activity.chargingToggle);
		for (String message : new String[] { "Do you want to stop GPS services",
				"Do you want to stop Mobile Data services" }) {
			AlertDialog dialog = dialog(message);
			// Negative only dismisses: nothing is started and both toggles stay checked.
			press(dialog, AlertDialog.BUTTON_NEGATIVE);
			assertFalse(dialog.isShowing());
		}
		assertNull(startedAction());
		assertTrue(activity.gpsToggle.isChecked());
		assertTrue(activity.mobileDataToggle.isChecked());
	}

	@Test
	public void serviceTogglesSwitchTheirService() throws Exception {
		servicesOn();
		BatteryChargerFastActivity activity = start();

		// Each tap switches one service off; brightness lands on 60 and the timeout on 15000.
		click(activity.wirelessToggle);
		click(activity.bluetoothToggle);
		click(activity.autoSyncToggle);
		click(activity.brightnessToggle);
		click(activity.screenTimeoutToggle);
		assertServices(false);
		assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));

		// Tapping again restores them; the timeout toggle is not tapped again.
		click(activity.wirelessToggle);
		click(activity.bluetoothToggle);
		click(activity.autoSyncToggle);
		click(activity.brightnessToggle);
		assertServices(true);

		// GPS and mobile data open their settings when the change does not take.
		shadowOf(app).clearNextStartedActivities();
		click(activity.gpsToggle);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedAction());
		// With the provider off, the next tap aims the other way and still opens settings.
		gps(false);
		click(activity.gpsToggle);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedAction());
		// Switching off a GPS that is already off sends nothing that would toggle it on.
		shadowOf(app).clearBroadcastIntents();
		click(activity.gpsToggle);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		click(activity.mobileDataToggle);
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, startedAction());
		noNetwork();
		click(activity.mobileDataToggle);
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, startedAction());
	}

	@Test
	public void ratingPromptAsksOnceAfterTheRenewalDate() {
		// First run stores tomorrow as the renewal date, so no prompt yet.
		start();
		assertNull(dialog("Do you really like this App?"));

		// A past date alone is not enough: with no network the prompt stays hidden.
		renewalDate("2000-01-01");
		noNetwork();
		start();
		assertNull(dialog("Do you really like this App?"));

		wifi.setWifiEnabled(true);
		// Neutral and negative store likeness at once; positive leads to the rate dialog, answered
		// No and then Yes.
		int[] answers = { AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE,
				AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE };
		for (int i = 0; i < answers.length; i++) {
			// Removing likeness each round lets the prompt appear again.
			preferences().edit().remove("likeness").commit();
			ShadowDialog.reset();
			shadowOf(app).clearNextStartedActivities();
			start();
			press(dialog("Do you really like this App?"), answers[i]);
			if (answers[i] == AlertDialog.BUTTON_POSITIVE) {
				// Positive alone stores nothing; only the rate dialog's answer does.
				assertFalse(preferences().contains("likeness"));
				// "Very Good" asks to rate: "No" the first time, "Yes" the second.
				press(dialog("Please, Rate this App on Google Playstore"),
						i == 2 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
			}
			assertTrue(preferences().getBoolean("likeness", false));
		}
		// Starts are cleared each round, so this is the market URI opened by the last Yes.
		assertEquals(Uri.parse("market://details?id=com.evlatra.battery.charger"),
				shadowOf(app).getNextStartedActivity().getData());

		// With likeness stored, a later start does not ask again.
		ShadowDialog.reset();
		start();
		assertNull(dialog("Do you really like this App?"));
	}

	@Test
	public void rateYesFallsBackToTheWebPageAndRecordsOnlyWhatOpened() {
		renewalDate("2000-01-01");
		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, so the market URI fails and the web page is tried.
		shadowOf(app).checkActivities(true);
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id="
				+ "com.evlatra.battery.charger");
		// First round nothing resolves either URI, so likeness stays unset and the prompt can
		// return; second round a browser entry resolves the web URI.
		for (boolean browser : new boolean[] { false, true }) {
			if (browser) {
				ResolveInfo info = new ResolveInfo();
				info.activityInfo = new ActivityInfo();
				info.activityInfo.packageName = "browser";
				info.activityInfo.name = "browser.Main";
				shadowOf(app.getPackageManager()).addResolveInfoForIntent(
						new Intent(Intent.ACTION_VIEW, web), info);
			}
			ShadowDialog.reset();
			start();
			press(dialog("Do you really like this App?"), AlertDialog.BUTTON_POSITIVE);
			press(dialog("Please, Rate this App on Google Playstore"),
					AlertDialog.BUTTON_POSITIVE);
			assertEquals(browser, preferences().contains("likeness"));
		}
		assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void renewalDateIsTomorrowOnFirstRunAndTodayWhenUnreadable() {
		start();
		// First run stores today plus one day.
		assertEquals(day(1), preferences().getString("renewalDate", null));

		renewalDate("not a date");
		start();
		// An unparseable date is replaced with today's.
		assertEquals(day(0), preferences().getString("renewalDate", null));
	}

	@Test
	public void interstitialIsShownOnlyADayAfterTheRenewalDateWithANetwork() {
		// Pairs by index: today with network shows nothing, yesterday without network nothing,
		// yesterday with network the ad.
		String[] dates = { day(0), day(-1), day(-1) };
		boolean[] network = { true, false, true };
		for (int i = 0; i < dates.length; i++) {
			ShadowLog.clear();
			renewalDate(dates[i]);
			if (!network[i]) {
				noNetwork();
			} else {
				wifi.setWifiEnabled(true);
			}
			start();
			// The ad logs under this tag when shown, so any entry means the ad was shown this
			// round.
			assertEquals(i == 2, !ShadowLog.getLogsForTag("InterstitialStub").isEmpty());
		}
		assertEquals("Showing interstitial ca-app-pub-0000000000000000/0000000000",
				ShadowLog.getLogsForTag("InterstitialStub").get(0).msg);
	}

	@Test
	public void powerConnectedOpensTheMainScreenInANewTask() {
		// Nothing was started before this broadcast, so any started activity comes from a
		// receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BatteryChargerFastActivity.class.getName(),
				started.getComponent().getClassName());
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an activity, such as a receiver.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
