/*
 * Reads and changes device settings for the activity: screen timeout, brightness, Wi-Fi, GPS,
 * mobile data, master auto-sync and Bluetooth. Each method works on system services or
 * Settings.System through the context it was built with; the brightness setters also need an
 * activity window. Most methods catch their own exceptions, so a refused change fails silently and
 * a failed read returns false or -1. getBrightness catches only SettingNotFoundException. Callers
 * recheck state after a change where it matters, as the activity does for GPS and mobile data.
 */
package com.evlatra.battery.charger;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceServiceController {
	private Context context;
	private String logTag = "ActivateDeactivateServices";

	public DeviceServiceController(Context c) {
		this.context = c;
	}

	/**
	 * Maps a preset index to milliseconds: 0 is 15 s, 1 is 30 s, 2 is 60 s, 3 is 2 min, 4 is 10
	 * min and 5 is 30 min. Any other index keeps -1, which is written as is.
	 */
	public void setScreenTimeout(int index) {

		int timeoutMs = -1;
		switch (index) {
		case 0:
			timeoutMs = 15 * 1000;
			break;
		case 1:
			timeoutMs = 30 * 1000;
			break;
		case 2:
			timeoutMs = 60 * 1000;
			break;
		case 3:
			timeoutMs = 120 * 1000;
			break;
		case 4:
			timeoutMs = 600 * 1000;
			break;
		case 5:
			timeoutMs = 1800 * 1000;
			break;

		}

		try {

			Settings.System.putInt(this.context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, timeoutMs);
		} catch (Exception e) {

		}

	}

	/**
	 * Lowers brightness in two places: the system setting to 60 on its 0-255 scale, and the
	 * current window to 0.1 of full, so the change shows at once.
	 */
	public void setBrightnessDefault(Activity parentActivity) {

		int DEFAULT_BRIGHTNESS = 60;
		float windowBrightness = 0.1f;
		try {
			Settings.System.putInt(this.context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, DEFAULT_BRIGHTNESS);

			Window mywindow = parentActivity.getWindow();
			WindowManager.LayoutParams lp = mywindow.getAttributes();
			lp.screenBrightness = windowBrightness;
			parentActivity.getWindow().setAttributes(lp);

		} catch (Exception e) {

		}

	}

	/**
	 * Writes the same value to the system setting, truncated to int, and to this window's
	 * screenBrightness. For example, 150.7 is stored in the setting as 150.
	 */
	public void setBrightness(Activity parentActivity, float brightness) {

		try {
			Settings.System.putInt(this.context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, (int) brightness);

			Window mywindow = parentActivity.getWindow();
			WindowManager.LayoutParams lp = mywindow.getAttributes();
			lp.screenBrightness = brightness;
			parentActivity.getWindow().setAttributes(lp);

		} catch (Exception e) {

		}

	}

	/**
	 * WIFI_STATE_UNKNOWN counts as enabled. The enabling, disabling and disabled states return
	 * false, as does any exception.
	 */
	public boolean isWifiEnabled() {
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			int wifiState = wm.getWifiState();
			switch (wifiState) {
			case WifiManager.WIFI_STATE_ENABLED:
			case WifiManager.WIFI_STATE_UNKNOWN:
				return true;

			default:
				return false;

			}
		} catch (Exception e) {
			return false;

		}
	}


	/**
	 * The result of setWifiEnabled is not checked.
	 */
	public void enableWifi() {
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wm.setWifiEnabled(true);

		} catch (Exception e) {

		}

	}

	public void disableWifi() {

		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wm.setWifiEnabled(false);
		} catch (Exception e) {

		}

	}

	/**
	 * Does nothing when GPS is already off, as the widget broadcast toggles it. Otherwise tries
	 * that broadcast first, then a GPS_ENABLED_CHANGE broadcast if GPS is still on. Either may be
	 * ignored, so callers recheck isGpsEnabled.
	 */
	public void disableGps() {

		if (!isGpsEnabled()) {
			return;
		}
		try {
			Intent poke = new Intent();
			poke.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			context.sendBroadcast(poke);
		} catch (Exception e) {
			Log.d(logTag, "GPS Method com.android.settings did not worked");
		}

		if (isGpsEnabled()) {

			try {
				Intent gpsIntent = new Intent("android.location.GPS_ENABLED_CHANGE");
				gpsIntent.putExtra("enabled", false);
				context.sendBroadcast(gpsIntent);

			} catch (Exception e) {

				Log.d(logTag, "GPS Method GPS_ENABLED_CHANGE did not worked");
			}

		}

	}

	/**
	 * Tries GPS_ENABLED_CHANGE first and sends the widget broadcast only if GPS is still off, so
	 * the toggling broadcast cannot turn a running GPS off.
	 */
	public void enableGps() {
		try {
			Intent gpsIntent = new Intent("android.location.GPS_ENABLED_CHANGE");
			gpsIntent.putExtra("enabled", true);
			context.sendBroadcast(gpsIntent);

		} catch (Exception e) {

		}

		if (!isGpsEnabled()) {
			try {
				Intent poke = new Intent();
				poke.setClassName("com.android.settings",
						"com.android.settings.widget.SettingsAppWidgetProvider");
				poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
				poke.setData(Uri.parse("3"));
				context.sendBroadcast(poke);
			} catch (Exception e) {
			}

		}

	}

	/**
	 * A null LocationManager or any exception reads as off.
	 */
	public boolean isGpsEnabled() {
		try {
			LocationManager service = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			if (service != null) {
				return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} else
				return false;
		} catch (Exception exception) {
			return false;
		}

	}

	/**
	 * Nothing is cached, so this only re-reads the live GPS state and logs it.
	 */
	public void refresh() {
		Log.d(logTag, "GPS enabled " + isGpsEnabled());
	}

	public void openLocationSettings() {

		try {
			Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);

		} catch (Exception exception) {
			Log.d(logTag, "Exception " + exception.getMessage());
		}

	}

	/**
	 * Reads the master sync switch that covers all accounts. An exception gives false.
	 */
	public boolean isAutoSyncEnabled() {

		try {
			return ContentResolver.getMasterSyncAutomatically();
		} catch (Exception exception) {

		}

		return false;

	}

	/**
	 * Reaches setMobileDataEnabled(boolean) by reflection: it reads the private mService field of
	 * the runtime ConnectivityManager class, then invokes that method on the object the field
	 * holds. If any step fails, the exception is swallowed and nothing changes.
	 */
	public void enableMobileData() {

		try {
			ConnectivityManager dataManager;
			dataManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final Class<?> conmanClass = Class.forName(dataManager.getClass()
					.getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(dataManager);
			final Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			// Enable
			setMobileDataEnabledMethod.invoke(iConnectivityManager, true);
		} catch (Exception e) {

		}

	}

	/**
	 * True for a mobile network that is connected or still connecting. A missing mobile
	 * NetworkInfo or an exception gives false.
	 */
	public boolean isMobileDataConnected() {

		try {
			ConnectivityManager connec = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connec
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null)
				return info.isConnectedOrConnecting();

		} catch (Exception exception) {
		}

		return false;

	}

	/**
	 * Same reflection path as enableMobileData, passing false.
	 */
	public void disableMobileData() {

		try {
			ConnectivityManager dataManager;
			dataManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final Class<?> conmanClass = Class.forName(dataManager.getClass()
					.getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(dataManager);
			final Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			// Disable
			setMobileDataEnabledMethod.invoke(iConnectivityManager, false);
		} catch (Exception e) {

		}

	}

	/**
	 * Returns the timeout in milliseconds, or -1 when the setting is absent or the read fails.
	 */
	public long getScreenTimeout() {
		long timeoutMs = -1;
		try {
			timeoutMs = Settings.System.getLong(
					context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, -1);

		} catch (Exception e) {

		}

		return timeoutMs;

	}

	public void enableAutoSync() {
		try {
			ContentResolver.setMasterSyncAutomatically(true);
		} catch (Exception e) {
		}

	}

	public void disableAutoSync() {
		try {
			ContentResolver.setMasterSyncAutomatically(false);
		} catch (Exception e) {
		}

	}

	/**
	 * Returns 0 when the setting is missing. Other exceptions are not caught here and reach the
	 * caller.
	 */
	public float getBrightness() {

		float curBrightnessValue = 0;
		try {
			curBrightnessValue = Settings.System.getInt(context
					.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		}

		catch (Settings.SettingNotFoundException e) {

		}
		return curBrightnessValue;

	}

	/**
	 * getDefaultAdapter returns null on devices without Bluetooth. The resulting exception is
	 * caught, so the call does nothing.
	 */
	public void enableBluetooth() {
		try{
			BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();

			if (!btadapter.isEnabled()) {

				btadapter.enable();
			}

		} catch (Exception e) {
		}

	}

	public void disableBluetooth() {

		try {
			BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();

			if (btadapter.isEnabled()) {

				btadapter.disable();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * The same null-adapter case gives false.
	 */
	public boolean isBluetoothEnabled() {

		try {

			BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();

			return btadapter.isEnabled();

		} catch (Exception e) {

		}

		return false;

	}

}
